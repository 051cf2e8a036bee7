package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage

import kotlinx.coroutines.CoroutineScope

/**
 * Asynchronous follow-up message edit
 *
 * @param editWebhookMessage The updated follow-up message
 * @param interactionToken The interaction token
 * @param messageId The unique ID of the original follow-up message
 */
internal class KtDiscordInteractionEditFollowupMessageAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val editWebhookMessage: EditWebhookMessage,
    private val interactionToken: String,
    private val messageId: String
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message =
        interaction.editFollowupMessage(editWebhookMessage, interactionToken, messageId)
}
