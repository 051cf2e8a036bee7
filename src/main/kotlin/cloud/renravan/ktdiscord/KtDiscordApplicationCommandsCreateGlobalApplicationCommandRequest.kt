/*
 * Maps the HTTP status of one JSON POST straight to the result: 200 and 201 are both decoded as
 * the command, 429 defers to applicationCommands after the wait, and the rest throw with the body
 * text. Implementing suspend (CoroutineScope) -> ApplicationCommand lets an instance be passed
 * wherever such a coroutine block is taken.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.exception.CreateGlobalApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Posts [applicationCommand] as a new global application command and returns the created [ApplicationCommand].
 * On a rate limit (429) the request is sent again.
 *
 * @throws CreateGlobalApplicationCommandException for every status code other than 200, 201 and 429
 */
internal class KtDiscordApplicationCommandsCreateGlobalApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val applicationCommands: KtDiscord.ApplicationCommands,
    private val applicationCommand: ApplicationCommandCreate
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
        // The body is the ApplicationCommandCreate as given, and the path holds only the
        // application id.
        val response = ktDiscord.ktorClient.post("applications/${ktDiscord.applicationId}/commands") {
            contentType(ContentType.Application.Json)
            setBody(applicationCommand)
        }

        return when (response.status.value) {
            200, 201 -> {
                response.body<ApplicationCommand>()
            }
            429 -> { // Rate Limit
                delay(response.rateLimitToMilliseconds())
                // The retry returns whatever that call returns, so a later success or exception
                // reaches the caller unchanged.
                applicationCommands.createGlobalApplicationCommand(applicationCommand)
            }
            else -> throw CreateGlobalApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")
        }
    }
}
