/*
 * Packages a global application command edit as a suspend function value over a CoroutineScope,
 * holding the command id and edit until invoked.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsEditGlobalApplicationCommandAsyncClosure(
    private val applicationCommands: KtDiscord.ApplicationCommands,
    private val commandId: String,
    private val applicationCommand: ApplicationCommandEdit
) : suspend (CoroutineScope) -> ApplicationCommand {

    /**
     * The scope argument goes unused; the result and any thrown exception come straight from
     * editGlobalApplicationCommand.
     */
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {

        return applicationCommands.editGlobalApplicationCommand(commandId, applicationCommand)

    }

}
