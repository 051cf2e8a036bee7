package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import kotlinx.coroutines.CoroutineScope

/**
 * Get Original Interaction Response
 * Delegates to [KtDiscord.Interaction.getOriginalInteractionResponse].
 *
 * @param interaction Interaction the request is made for
 * @param interactionToken Interaction token of the interaction
 * @return [Message] object of original interaction response
 */
internal class KtDiscordInteractionGetOriginalInteractionResponseAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val interactionToken: String
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message {
        return interaction.getOriginalInteractionResponse(interactionToken)
    }
}
