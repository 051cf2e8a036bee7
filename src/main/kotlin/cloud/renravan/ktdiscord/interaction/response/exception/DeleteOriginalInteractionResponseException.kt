package cloud.renravan.ktdiscord.interaction.response.exception

/**
 * Exception that can be thrown from the [cloud.renravan.ktdiscord.KtDiscord.Interaction.deleteOriginalInteractionResponse] request method.
 * @param message Message describing the exception.
 */
@Suppress("unused")
class DeleteOriginalInteractionResponseException(message: String) : Throwable(message)
