package cloud.renravan.ktdiscord.interaction.response.exception

/**
 * Exception that can be thrown from the [cloud.renravan.ktdiscord.KtDiscord.Interaction.getOriginalInteractionResponse] request method.
 * @param message Message describing the exception.
 */
@Suppress("unused")
class GetOriginalInteractionResponseException(message: String) : Throwable(message)
