/*
 * Holds a command id and, when invoked, asks the application-commands client to delete that global
 * command.
 */
package cloud.renravan.ktdiscord

import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the global application command with the id [commandId].
 */
internal class KtDiscordApplicationCommandsDeleteGlobalApplicationCommandAsyncClosure(
    private val applicationCommands: KtDiscord.ApplicationCommands,
    private val commandId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returning the delete call yields its Unit result directly.
        return applicationCommands.deleteGlobalApplicationCommand(
            commandId
        )
    }
}
