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
		val urlString = "applications/${ktDiscord.applicationId}/commands"
		val response: HttpResponse = ktDiscord.ktorClient.get(urlString) {
			if (withLocalizations == true) {
				url { parameters.append("with_localizations", 1.toString()) }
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
				val code = response.status.value
				val responseString: String = response.body()
				throw GetGlobalApplicationCommandsException("Code: $code, message: $responseString")
			}
		}
	}
}
