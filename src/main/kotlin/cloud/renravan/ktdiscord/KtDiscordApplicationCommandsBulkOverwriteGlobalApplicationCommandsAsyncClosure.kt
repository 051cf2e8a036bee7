/*
 * Packages a bulk overwrite of global application commands as a suspending function value that
 * captures the command group and the array to send, so the call can run later.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsBulkOverwriteGlobalApplicationCommandsAsyncClosure(
	private val commands: KtDiscord.ApplicationCommands,
	private val applicationCommands: Array<ApplicationCommandCreate>
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
	override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
		// The captured array is passed on as-is, and the caller gets back whatever the delegate
		// returns or throws.
		return commands.bulkOverwriteGlobalApplicationCommands(applicationCommands)
	}
}
