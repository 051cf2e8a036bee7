/*
 * Sends a DELETE for an interaction's original response and handles the reply by status code. A
 * 204 ends quietly. A 429 waits out the rate limit and then retries. Any other status throws with
 * the code and the body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.interaction.response.exception.DeleteOriginalInteractionResponseException
import io.ktor.client.call.body
import io.ktor.client.request.delete
import kotlinx.coroutines.delay

internal suspend fun deleteOriginalInteractionResponseRequest(ktDiscord: KtDiscord, interaction: KtDiscord.Interaction, interactionToken: String) {
    val response = ktDiscord.ktorClient.delete("webhooks/${ktDiscord.applicationId}/$interactionToken/messages/@original")
    if (response.status.value == 204 || response.status.value == 429) {
        if (response.status.value == 429) {
            // Rate limited: wait out the limit, then retry
            delay(rateLimitToMilliseconds(response))
            // Retries through the interaction's public method rather than recursing here, so each
            // retry sends a fresh request and repeats this status handling.
            interaction.deleteOriginalInteractionResponse(interactionToken)
        }
        return
    }
    // The body is read as plain text only to build the error message.
    throw DeleteOriginalInteractionResponseException("Code: ${response.status.value}, message: ${response.body<String>()}")
}
