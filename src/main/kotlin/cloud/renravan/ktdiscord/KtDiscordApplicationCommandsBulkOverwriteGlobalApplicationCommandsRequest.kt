/*
 * Sends the complete global command array as a JSON PUT to the application's commands path and
 * returns the commands the server answers with. Any status other than 200 or 429 throws with the
 * code and body text. A 429 waits the response's rate-limit delay and hands the same array back to
 * commands.bulkOverwriteGlobalApplicationCommands.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.exception.BulkOverwriteGlobalApplicationCommandsException

import io.ktor.client.call.body
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsBulkOverwriteGlobalApplicationCommandsRequest(
	private val ktDiscord: KtDiscord,
	private val commands: KtDiscord.ApplicationCommands,
	private val applicationCommands: Array<ApplicationCommandCreate>
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
	override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
		val httpResponse = ktDiscord.ktorClient.put {
			url("applications/${ktDiscord.applicationId}/commands")
			contentType(ContentType.Application.Json)
			setBody(applicationCommands)
		}
		// The error check comes first, so by the 429 test below only 200 or 429 remain.
		if (httpResponse.status.value !in listOf(200, 429)) {
			throw BulkOverwriteGlobalApplicationCommandsException("Code: ${httpResponse.status.value}, message: ${httpResponse.body<String>()}")
		}
		// Rate limited: send the same request again
		if (httpResponse.status.value == 429) {
			delay(httpResponse.rateLimitToMilliseconds())
			return commands.bulkOverwriteGlobalApplicationCommands(applicationCommands)
		}
		// Only a 200 reaches here, and the body decodes as an array of ApplicationCommand.
		return httpResponse.body()
	}
}
