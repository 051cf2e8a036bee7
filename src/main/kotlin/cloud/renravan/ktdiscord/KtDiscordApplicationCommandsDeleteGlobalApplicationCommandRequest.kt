package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.exception.DeleteGlobalApplicationCommandException

import io.ktor.client.call.body
import io.ktor.client.request.delete

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Deletes the global application command with the id [commandId].
 * On a rate limit (429) the request is sent again.
 *
 * @throws DeleteGlobalApplicationCommandException for every status code other than 204 and 429
 */
internal class KtDiscordApplicationCommandsDeleteGlobalApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val commandId: String,
    private val applicationCommands: KtDiscord.ApplicationCommands
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = ktDiscord.ktorClient.delete("applications/${ktDiscord.applicationId}/commands/$commandId")
        when (response.status.value) {
            204 -> {
                return
            }
            429 -> { // Rate Limit
                delay(response.rateLimitToMilliseconds())
                applicationCommands.deleteGlobalApplicationCommand(commandId)
            }
            else -> throw DeleteGlobalApplicationCommandException("Code: ${response.status.value}, message: ${response.body<String>()}")
        }
    }
}
