/*
 * Edits a follow-up webhook message by sending a JSON PATCH, and returns the edited Message. A 200
 * is deserialized into the result. A 429 waits out the rate limit, then retries through the
 * interaction's public editFollowupMessage. Any other status throws EditFollowupMessageException
 * with the code and the body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage
import cloud.renravan.ktdiscord.webhook.exception.EditFollowupMessageException
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.delay

internal suspend fun editFollowupMessageRequest(ktDiscord: KtDiscord, interaction: KtDiscord.Interaction, interactionToken: String, messageId: String, editWebhookMessage: EditWebhookMessage): Message {
    val response = ktDiscord.ktorClient.patch("webhooks/${ktDiscord.applicationId}/$interactionToken/messages/$messageId") {
        // The JSON content type lets the client's serializer encode editWebhookMessage as the
        // request body.
        contentType(ContentType.Application.Json)
        setBody(editWebhookMessage)
    }
    if (response.status.value == 200 || response.status.value == 429) {
        if (response.status.value == 429) {
            // Rate limited: wait out the limit, then retry
            delay(rateLimitToMilliseconds(response))
            // The public method takes the edit first, then the token and the message id, unlike
            // this function's order; the retry's result is returned as this call's result.
            return interaction.editFollowupMessage(editWebhookMessage, interactionToken, messageId)
        }
        // The target type Message is inferred from the function's return type.
        return response.body()
    }
    throw EditFollowupMessageException("Code: ${response.status.value}, message: ${response.body<String>()}")
}
