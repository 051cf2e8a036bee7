/*
 * Lists a guild's commands with a hand-built GET, adding with_localizations=1 only when the flag
 * is true. The status maps as in the other requests: 200 decodes an array, 429 waits and calls
 * guild.getGuildApplicationCommands with the same flag, and other codes throw.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.exception.GetGuildApplicationCommandsException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Gets a list of application commands in a guild, retrying when rate limited.
 * When [withLocalizations] is true, the returned commands include localizations.
 */
internal class KtDiscordApplicationCommandsGuildGetGuildApplicationCommandsRequest(
    private val ktDiscord: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val withLocalizations: Boolean?
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
    override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
        val fullRequest = HttpRequestBuilder()
        fullRequest.url("applications/${ktDiscord.applicationId}/guilds/${guild.guildId}/commands")
        // Null and false both skip the parameter. For application 100 and guild 300, true gives
        // applications/100/guilds/300/commands?with_localizations=1.
        if (withLocalizations == true)
            // The parameter is appended to the builder's URL after the path has been set.
            fullRequest.url { parameters.append("with_localizations", "1") }
        fullRequest.method = HttpMethod.Get
        val response = HttpStatement(fullRequest, ktDiscord.ktorClient).execute()

        when (response.status.value) {
            200, 429 -> {
                if (response.status.value == 429) {
                    delay(rateLimitToMilliseconds(response = response))
                    // The retry passes the flag along unchanged, so it asks for the same
                    // localizations.
                    return guild.getGuildApplicationCommands(withLocalizations = withLocalizations)
                }
                return response.body()
            }
            else -> {
                throw GetGuildApplicationCommandsException("Code: ${response.status.value}, message: ${response.body<String>()}")
            }
        }
    }
}
