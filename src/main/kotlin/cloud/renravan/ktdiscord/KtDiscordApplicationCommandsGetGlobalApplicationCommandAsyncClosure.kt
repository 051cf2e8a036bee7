/*
 * Captures a command id and turns the lookup of that one global application command into a suspend
 * function of a CoroutineScope.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGetGlobalApplicationCommandAsyncClosure(
	private val commands: KtDiscord.ApplicationCommands,
	private val commandId: String,
) : suspend (CoroutineScope) -> ApplicationCommand {
	/**
	 * The scope is ignored; the lookup's result or exception passes straight through.
	 */
	override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
		return commands.getGlobalApplicationCommand(commandId)
	}
}
