/*
 * Packages a guild application-command creation call as a suspending function value of type
 * suspend (CoroutineScope) -> ApplicationCommand, holding the guild and payload until invoked.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGuildCreateGuildApplicationCommandAsyncClosure(
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val applicationCommand: ApplicationCommandCreate
) : suspend (CoroutineScope) -> ApplicationCommand {
    /**
     * The scope argument is unused, and the created command or any exception passes straight
     * through.
     */
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand =
        guild.createGuildApplicationCommand(applicationCommand)
}
