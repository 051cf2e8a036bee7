/*
 * Creates one command in a single guild by POSTing its definition as JSON to the guild's commands
 * path under the application. Inside let, 200 or 201 decode the created command, and 429 waits and
 * calls guild.createGuildApplicationCommand with the same definition. Anything else throws with
 * the code and body.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.exception.CreateGuildApplicationCommandException
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsGuildCreateGuildApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val applicationCommand: ApplicationCommandCreate
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
        // The guild id comes from the guild object, so a request instance always targets the guild
        // it was built with.
        return ktDiscord.ktorClient.post("applications/${ktDiscord.applicationId}/guilds/${guild.guildId}/commands") {
            contentType(ContentType.Application.Json)
            setBody(applicationCommand)
        }.let {
            when (it.status.value) {
                // 429 is grouped with the successes and split out inside; this branch's value is
                // what let, and so invoke, returns.
                200, 201, 429 -> {
                    if (it.status.value == 429) {
                        // Rate limited: retry the request
                        delay(it.rateLimitToMilliseconds())
                        guild.createGuildApplicationCommand(applicationCommand)
                    } else {
                        it.body<ApplicationCommand>()
                    }
                }
                else -> throw CreateGuildApplicationCommandException("Code: ${it.status.value}, message: ${it.body<String>()}")
            }
        }
    }
}
