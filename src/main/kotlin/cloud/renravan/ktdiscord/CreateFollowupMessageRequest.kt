/*
 * Posts a follow-up message to the webhook path built from the application id and interaction
 * token, then maps the response status to a result. The body is JSON when the ExecuteWebhook has
 * no files, otherwise multipart form data built by the interaction. A 429 waits and retries; other
 * failures throw.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.ExecuteWebhook
import cloud.renravan.ktdiscord.webhook.exception.CreateFollowupMessageException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.delay

internal suspend fun createFollowupMessageRequest(
  ktDiscord: KtDiscord,
  executeWebhook: ExecuteWebhook,
  interactionToken: String,
  interaction: KtDiscord.Interaction
): Message {
  val response =
    if (executeWebhook.files == null) {
      ktDiscord.ktorClient.post(
        "webhooks/${ktDiscord.applicationId}/${interactionToken}"
      ) {
        contentType(ContentType.Application.Json)
        setBody(executeWebhook)
      }
    } else {
      ktDiscord.ktorClient.post(
        "webhooks/${ktDiscord.applicationId}/${interactionToken}"
      ) {
        // Files force multipart, so the JSON content type used in the other branch is not set
        // here.
        setBody(interaction.createMultiPartFormDataContent(executeWebhook))
      }
    }

  // Only 200 counts as success; any other status, including other 2xx codes, reaches the throwing
  // branch.
  return when (response.status.value) {
    200 -> response.body<Message>()
    429 -> {
      // Wait out the rate limit, then retry the whole request
      delay(rateLimitToMilliseconds(response))
      return interaction.createFollowupMessage(executeWebhook, interactionToken)
    }
    else -> {
      // The body is read as text so the exception message carries the server's reply.
      throw CreateFollowupMessageException("Code: ${response.status.value}, message: ${response.body<String>()}")
    }
  }
}
