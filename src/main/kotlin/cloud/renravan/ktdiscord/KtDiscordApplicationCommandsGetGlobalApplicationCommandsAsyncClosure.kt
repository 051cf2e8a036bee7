/*
 * Captures an optional localization flag and turns the listing of all global application commands
 * into a suspend function of a CoroutineScope.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGetGlobalApplicationCommandsAsyncClosure(
	private val commands: KtDiscord.ApplicationCommands,
	private val withLocalizations: Boolean?,
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
	/**
	 * The flag is passed on as given, including null, and the scope goes unused.
	 */
	override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
		return commands.getGlobalApplicationCommands(withLocalizations)
	}
}
