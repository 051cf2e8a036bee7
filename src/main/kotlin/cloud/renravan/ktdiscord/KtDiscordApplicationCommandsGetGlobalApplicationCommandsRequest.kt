/*
 * Lists the application's global commands with a GET, optionally asking for localizations. A 200
 * decodes the array, a 429 waits and repeats through commands.getGlobalApplicationCommands with
 * the same flag, and other statuses throw.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.exception.GetGlobalApplicationCommandsException

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsGetGlobalApplicationCommandsRequest(
	private val ktDiscord: KtDiscord,
	private val commands: KtDiscord.ApplicationCommands,
	private val withLocalizations: Boolean?,
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
	override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
		val response: HttpResponse = ktDiscord.ktorClient.get("applications/${ktDiscord.applicationId}/commands") {
			// Only true adds the query parameter; null and false both send the bare path. With
			// true and application id 100 the URL ends in
			// applications/100/commands?with_localizations=1.
			if (withLocalizations == true) {
				url { parameters.append("with_localizations", "1") }
			}
		}

		return when (response.status.value) {
			200 -> response.body()
			429 -> {
				delay(response.rateLimitToMilliseconds())

				// Retry the request after hitting the rate limit
				return commands.getGlobalApplicationCommands(withLocalizations)
			}
			else -> {
				throw GetGlobalApplicationCommandsException("Code: ${response.status.value}, message: ${response.body<String>()}")
			}
		}
	}
}
