package cloud.renravan.ktdiscord.webhook.exception

/**
 * Exception that can be thrown from the [cloud.renravan.ktdiscord.KtDiscord.Interaction.getFollowupMessage] request method.
 * @param message Message describing the exception.
 */
@Suppress("unused")
class GetFollowupMessageException(message: String) : Throwable(message)
