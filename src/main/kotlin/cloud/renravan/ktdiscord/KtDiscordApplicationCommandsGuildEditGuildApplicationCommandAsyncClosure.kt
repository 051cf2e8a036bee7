/*
 * Packages the editing of one guild application command as a suspend function value that takes a
 * CoroutineScope and returns an ApplicationCommand.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGuildEditGuildApplicationCommandAsyncClosure(
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String,
    private val applicationCommand: ApplicationCommandEdit
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend operator fun invoke(scope: CoroutineScope): ApplicationCommand {
        // Hands back whatever the guild's edit call returns; the scope is not used, and both
        // arguments are fixed when the object is built.
        return guild.editGuildApplicationCommand(commandId, applicationCommand)
    }
}
