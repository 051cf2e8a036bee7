package cloud.renravan.ktdiscord.webhook.exception

/**
 * Exception that can be thrown from the [cloud.renravan.ktdiscord.KtDiscord.Interaction.createFollowupMessage] request method.
 * @param message Message describing the exception.
 */
@Suppress("unused")
class CreateFollowupMessageException(message: String) : Throwable(message)
