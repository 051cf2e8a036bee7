package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.exception.BulkOverwriteGuildApplicationCommandsException

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Sends a request to Discord to bulk overwrite all guild application commands.
 *
 * @param ktDiscord KtDiscord instance that holds the HTTP client and application id.
 * @param guild KtDiscord.ApplicationCommands.Guild object.
 * @param applicationCommands A full list of applicationCommand objects to bulk overwrite in Discord.
 */
internal class KtDiscordApplicationCommandsGuildBulkOverwriteGuildApplicationCommandsRequest(
    private val ktDiscord: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val applicationCommands: Array<ApplicationCommandCreate>
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {

    override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
        val response = HttpStatement(
            HttpRequestBuilder().apply {
                url("applications/${ktDiscord.applicationId}/guilds/${guild.guildId}/commands")
                contentType(ContentType.Application.Json)
                setBody(applicationCommands)

                method = HttpMethod.Put
            }, ktDiscord.ktorClient
        ).execute()

        if (response.status.value == 200 || response.status.value == 429) {
            if (response.status.value == 429) {
                // Rate limited: retry the whole request
                delay(rateLimitToMilliseconds(response))
                return guild.bulkOverwriteGuildApplicationCommands(applicationCommands)
            }
            return response.body()
        } else {
            throw BulkOverwriteGuildApplicationCommandsException("Code: ${response.status.value}, message: ${response.body<String>()}")
        }
    }
}
