package cloud.renravan.ktdiscord.webhook.exception

/**
 * Exception that can be thrown from the [cloud.renravan.ktdiscord.KtDiscord.Interaction.editFollowupMessage] request method.
 * @param message Message describing the exception.
 */
@Suppress("unused")
class EditFollowupMessageException(message: String) : Throwable(message)
