/*
 * Packages a single guild application command lookup as a suspend function taking a
 * CoroutineScope, so callers can hold the fetch by command id and run it later.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand

import kotlinx.coroutines.CoroutineScope

/**
 * Gets an application command from a Guild
 */
internal class KtDiscordApplicationCommandsGuildGetGuildApplicationCommandAsyncClosure(
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
        // Delegates directly to the guild and returns its result unchanged.
        return guild.getGuildApplicationCommand(commandId = commandId)
    }
}
