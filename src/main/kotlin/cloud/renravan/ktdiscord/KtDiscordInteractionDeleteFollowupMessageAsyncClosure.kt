/*
 * Holds the interaction token and message ID for one deleteFollowupMessage call and runs that call
 * as a suspending function of CoroutineScope, ignoring the scope.
 */
package cloud.renravan.ktdiscord

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordInteractionDeleteFollowupMessageAsyncClosure(
    private val interaction: KtDiscord.Interaction,
    private val interactionToken: String,
    private val messageId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interaction.deleteFollowupMessage(interactionToken, messageId)
    }
}
