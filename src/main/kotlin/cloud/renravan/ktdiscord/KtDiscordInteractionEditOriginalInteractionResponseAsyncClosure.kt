package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage

import kotlinx.coroutines.CoroutineScope

/**
 * Asynchronous original message edit
 *
 * @param editWebhookMessage The new message
 * @param interactionToken The interaction token
 */
internal class KtDiscordInteractionEditOriginalInteractionResponseAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val editWebhookMessage: EditWebhookMessage,
    private val interactionToken: String
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message =
        interaction.editOriginalInteractionResponse(editWebhookMessage, interactionToken)
}
