package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.interaction.response.exception.GetOriginalInteractionResponseException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * ### Get Original Interaction Response
 * Returns the initial interaction response. Functions the same
 * as [KtDiscordInteractionGetFollowupMessageRequest] except that
 * this will explicitly grab the original
 * interaction response.
 *
 * **WARNING:** In rare situations, this method may encounter a
 * rate limit. If a rate limit occurs,
 * it will be retried after the duration specified in the
 * X-RateLimit-Reset-After header from Discord.
 *
 * @param discord The [KtDiscord] instance the request is sent through
 * @param interactionToken Interaction token of the interaction
 * @param interaction Interaction used to retry the request
 * @throws GetOriginalInteractionResponseException if GET fails
 */
internal class KtDiscordInteractionGetOriginalInteractionResponseRequest(
    private val discord: KtDiscord,
    private val interactionToken: String,
    private val interaction: KtDiscord.Interaction
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message {
        val requestResponse = HttpStatement(
            HttpRequestBuilder().apply {
                url(
                    "webhooks/${discord.applicationId}" +
                            "/${interactionToken}/messages/@original"
                )

                method = HttpMethod.Get
            },
            discord.ktorClient
        ).execute()

        if (requestResponse.status.value == 200 || requestResponse.status.value == 429) {
            if (requestResponse.status.value == 429) {
                /**
                 * Rate limit encountered, will retry
                 */
                delay(requestResponse.rateLimitToMilliseconds())

                /**
                 * Try request again
                 */
                return interaction.getOriginalInteractionResponse(interactionToken)
            }

            return requestResponse.body<Message>()
        }

        /**
         * Fails - throw exception
         */
        throw GetOriginalInteractionResponseException(
            "Code: ${requestResponse.status.value}, " +
                    "message: ${requestResponse.body<String>()}"
        )
    }
}
