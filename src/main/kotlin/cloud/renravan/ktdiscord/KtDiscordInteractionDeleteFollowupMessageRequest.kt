/*
 * Deletes one follow-up message through the webhook path built from the application id, the
 * interaction token and the message id. A 204 returns normally, a 429 waits and calls
 * interaction.deleteFollowupMessage, and anything else throws with the code and body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.webhook.exception.DeleteFollowupMessageException

import io.ktor.client.call.body
import io.ktor.client.request.delete

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordInteractionDeleteFollowupMessageRequest(
    private val ktDiscord: KtDiscord,
    private val interactionToken: String,
    private val messageId: String,
    private val interaction: KtDiscord.Interaction
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(ktDiscord.ktorClient) {
            val response = delete("webhooks/${ktDiscord.applicationId}/$interactionToken/messages/$messageId")
            if (response.status.value != 204 && response.status.value != 429) {
                throw DeleteFollowupMessageException(
                    "Code: ${response.status.value}, message: ${response.body<String>()}"
                )
            } else if (response.status.value == 429) {
                // Rate limited: wait, then try the deletion again
                delay(response.rateLimitToMilliseconds())
                // The arguments go token first, then message id, the order this class's path uses.
                interaction.deleteFollowupMessage(interactionToken, messageId)
            }
        }
    }
}
