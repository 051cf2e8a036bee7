/*
 * Edits the interaction's original response, addressed by the @original path segment under the
 * application id and token, and returns the resulting message. The body is JSON when the edit has
 * no files, and otherwise a multipart form from interaction.createMultiPartFormDataContent. A 200
 * decodes the message, a 429 waits and calls interaction.editOriginalInteractionResponse with the
 * same edit and token, and other statuses throw.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage
import cloud.renravan.ktdiscord.webhook.exception.EditOriginalInteractionResponseException

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Edit an existing response (whether it was just an acknowledgement or with a
 * message).
 *
 * @param editWebhookMessage The updated message
 * @param interactionToken The interaction token
 *
 * [EditOriginalInteractionResponseException] if the operation fails
 */
internal class KtDiscordInteractionEditOriginalInteractionResponseRequest(
    private val editWebhookMessage: EditWebhookMessage,
    private val ktDiscord: KtDiscord,
    private val interactionToken: String,
    private val interaction: KtDiscord.Interaction
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message {
        val response = ktDiscord.ktorClient.request("webhooks/${ktDiscord.applicationId}/$interactionToken/messages/@original") {
            // Files decide the encoding: any non-null array, even an empty one, takes the
            // multipart branch, which sets no JSON content type.
            when (editWebhookMessage.files) {
                null -> {
                    contentType(ContentType.Application.Json)
                    setBody(editWebhookMessage)
                }
                else -> setBody(interaction.createMultiPartFormDataContent(editWebhookMessage))
            }
            // request() defaults to GET, so without this line the edit would be sent as a GET.
            method = HttpMethod.Patch
        }
        when (response.status.value) {
            200, 429 -> {
                // 429 is split out before any read, so body() is only decoded for a 200.
                if (response.status.value == 429) {
                    // Wait out the rate limit, then retry the edit
                    delay(rateLimitToMilliseconds(response))
                    return interaction.editOriginalInteractionResponse(editWebhookMessage, interactionToken)
                }
                else {
                    return response.body()
                }
            }
            else -> {
                throw EditOriginalInteractionResponseException("Code: ${response.status.value}, message: ${response.body<String>()}")
            }
        }
    }
}
