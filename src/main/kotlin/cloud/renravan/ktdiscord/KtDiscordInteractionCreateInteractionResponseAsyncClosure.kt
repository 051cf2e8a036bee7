/*
 * Packs one createInteractionResponse call and its arguments into a suspending function of
 * CoroutineScope, the block shape that coroutine builders such as launch take.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.interaction.response.InteractionResponse

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordInteractionCreateInteractionResponseAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val interactionResponse: InteractionResponse,
    private val interactionId: String,
    private val interactionToken: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused, and every invoke repeats the same call with the captured values.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        interaction.createInteractionResponse(interactionResponse, interactionId, interactionToken)
    }
}
