package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import kotlinx.coroutines.CoroutineScope

/**
 * Get Followup Message
 * Delegates to [KtDiscord.Interaction.getFollowupMessage].
 *
 * @param interaction Interaction the request is made for
 * @param messageId Message ID of followup message to retrieve
 * @param interactionToken Interaction token of the interaction
 * @return Message object of followup message
 */
internal class KtDiscordInteractionGetFollowupMessageAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val messageId: String,
    private val interactionToken: String
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message {
        return interaction.getFollowupMessage(messageId, interactionToken)
    }
}
