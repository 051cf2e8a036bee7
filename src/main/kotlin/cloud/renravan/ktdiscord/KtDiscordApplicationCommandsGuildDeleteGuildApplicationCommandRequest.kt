/*
 * Deletes one command from a guild by id and returns nothing. A 204 ends normally, a 429 waits and
 * calls guild.deleteGuildApplicationCommand with the same id, and any other status throws with the
 * code and body text.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.exception.DeleteGuildApplicationCommandException
import io.ktor.client.call.body
import io.ktor.client.request.delete
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class KtDiscordApplicationCommandsGuildDeleteGuildApplicationCommandRequest(
    private val ktDiscord: KtDiscord,
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The let block's value is Unit in every branch, and that is what the return passes on.
        return ktDiscord.ktorClient.delete("applications/${ktDiscord.applicationId}/guilds/${guild.guildId}/commands/$commandId")
            .let {
                when (it.status.value) {
                    204, 429 -> {
                        if (it.status.value == 429) {
                            // Rate limited: retry the request
                            delay(it.rateLimitToMilliseconds())
                            guild.deleteGuildApplicationCommand(commandId)
                        } else {
                            // return@let leaves only the let block; a 204 carries no body, so
                            // nothing is read.
                            return@let
                        }
                    }
                    else -> throw DeleteGuildApplicationCommandException("Code: ${it.status.value}, message: ${it.body<String>()}")
                }
            }
    }
}
