/*
 * Fetches one command from a guild by building the GET by hand and running it through an
 * HttpStatement on the shared client. A 200 decodes the command, a 429 waits and calls
 * guild.getGuildApplicationCommand for the same id, and any other status throws with the code and
 * body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.exception.GetGuildApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Gets an application command from a Guild, retrying when rate limited.
 */
internal class KtDiscordApplicationCommandsGuildGetGuildApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
        // The URL and method are set on a fresh builder, and the path is relative, like the other
        // requests here.
        val fullRequest = HttpRequestBuilder()
        fullRequest.url("applications/${ktDiscord.applicationId}/guilds/${guild.guildId}/commands/$commandId")
        fullRequest.method = HttpMethod.Get
        val response = HttpStatement(fullRequest, ktDiscord.ktorClient).execute()

        when (response.status.value) {
            // 429 shares the branch with 200 and is split out first, so body() is only read for a
            // 200.
            200, 429 -> {
                if (response.status.value == 429) {
                    delay(rateLimitToMilliseconds(response = response))
                    return guild.getGuildApplicationCommand(commandId = commandId)
                }
                return response.body()
            }
            else -> {
                throw GetGuildApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")
            }
        }
    }
}
