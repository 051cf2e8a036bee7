/*
 * Fetches one global command by id with a GET and decodes it. A 200 returns the command, a 429
 * waits and asks applicationCommands.getGlobalApplicationCommand for the same id, and any other
 * status throws with the code and body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.exception.GetGlobalApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.get

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsGetGlobalApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val commandId: String,
    private val applicationCommands: KtDiscord.ApplicationCommands
) : suspend (CoroutineScope) -> ApplicationCommand {

    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {

        val response = ktDiscord.ktorClient.get("applications/${ktDiscord.applicationId}/commands/${commandId}")

        // 200 and 429 are handled inside; every other code reaches the throw at the end.
        if (response.status.value == 200 || response.status.value == 429) {

            // Rate limited: retry the same request
            if (response.status.value == 429) {

                delay(rateLimitToMilliseconds(response))

                return applicationCommands.getGlobalApplicationCommand(commandId)

            }

            return response.body<ApplicationCommand>()

        }

        throw GetGlobalApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")

    }

}
