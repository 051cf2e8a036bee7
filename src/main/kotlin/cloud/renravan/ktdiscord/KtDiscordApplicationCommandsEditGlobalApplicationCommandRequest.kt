/*
 * PATCHes a partial command definition to one global command by id and returns the edited command.
 * A 200 decodes the body, and a 429 waits the derived delay and calls
 * applicationCommands.editGlobalApplicationCommand with the same id and edit. Every other status
 * throws with the code and body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit
import cloud.renravan.ktdiscord.applicationcommand.exception.EditGlobalApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsEditGlobalApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val commandId: String,
    private val applicationCommands: KtDiscord.ApplicationCommands,
    private val applicationCommand: ApplicationCommandEdit
) : suspend (CoroutineScope) -> ApplicationCommand {

    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {

        val response = ktDiscord.ktorClient.patch("applications/${ktDiscord.applicationId}/commands/${commandId}") {

            contentType(ContentType.Application.Json)

            setBody(applicationCommand)

        }

        // Only 200 and 429 enter this block; anything else, including 201 or 204, falls through to
        // the throw.
        if (response.status.value == 200 || response.status.value == 429) {

            // Rate limited: retry the same request
            if (response.status.value == 429) {

                delay(rateLimitToMilliseconds(response))

                return applicationCommands.editGlobalApplicationCommand(commandId, applicationCommand)

            }

            // Decoding expects the 200 body to be a single ApplicationCommand.
            return response.body<ApplicationCommand>()

        }

        throw EditGlobalApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")

    }

}
