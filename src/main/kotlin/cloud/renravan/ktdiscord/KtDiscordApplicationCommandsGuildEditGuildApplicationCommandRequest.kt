/*
 * PATCHes a partial definition onto one guild command and returns the edited command decoded from
 * the response. The status alone picks the path: 200 returns the body, 429 waits the derived delay
 * and calls guild.editGuildApplicationCommand with the same id and edit, and the rest throw.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit
import cloud.renravan.ktdiscord.applicationcommand.exception.EditGuildApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Edits a guild application command, retrying when rate limited.
 */
internal class KtDiscordApplicationCommandsGuildEditGuildApplicationCommandRequest(
    private val client: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String,
    private val applicationCommand: ApplicationCommandEdit
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend operator fun invoke(scope: CoroutineScope): ApplicationCommand {
        // The path combines the application id, the guild's id and commandId; the KtDiscord
        // instance is held as client here.
        val response: HttpResponse = client.ktorClient.patch("applications/${client.applicationId}/guilds/${guild.guildId}/commands/$commandId") {
            contentType(ContentType.Application.Json)
            setBody(applicationCommand)
        }

        when (response.status.value) {
            200 -> return response.body()
            429 -> {
                delay(rateLimitToMilliseconds(response))
                return guild.editGuildApplicationCommand(commandId, applicationCommand)
            }
            else -> {
                // The message has the form "Code: 400, message: " followed by the raw body, which
                // is read as a String.
                throw EditGuildApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")
            }
        }

    }
}
