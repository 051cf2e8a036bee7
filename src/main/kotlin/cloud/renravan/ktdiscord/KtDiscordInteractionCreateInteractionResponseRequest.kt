/*
 * Sends the initial answer to an interaction as JSON to the callback path, which uses the
 * interaction id and token but not the application id. Only 204 counts as success, and nothing is
 * decoded. A 429 waits and hands the same response, id and token to
 * interaction.createInteractionResponse. Any other status, 200 included, throws with the code and
 * body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.interaction.response.InteractionResponse
import cloud.renravan.ktdiscord.interaction.response.exception.CreateInteractionResponseException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordInteractionCreateInteractionResponseRequest(
    private val ktDiscord: KtDiscord,
    private val interactionId: String,
    private val interactionToken: String,
    private val interaction: KtDiscord.Interaction,
    private val interactionResponse: InteractionResponse
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // with makes the client the receiver, so post here is the client's own post.
        with(ktDiscord.ktorClient) {
            val response = post("interactions/$interactionId/$interactionToken/callback") {
                contentType(ContentType.Application.Json)
                setBody(interactionResponse)
            }
            if (response.status.value != 204 && response.status.value != 429) {
                throw CreateInteractionResponseException(
                    "Code: ${response.status.value}, message: ${response.body<String>()}"
                )
            } else if (response.status.value == 429) {
                // Rate limited: wait, then send the response again
                delay(response.rateLimitToMilliseconds())
                interaction.createInteractionResponse(interactionResponse, interactionId, interactionToken)
            }
        }
    }
}
