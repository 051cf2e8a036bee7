/*
 * Captures a guild handle and a localization flag as a suspending function value that fetches that
 * guild's application commands when invoked.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGuildGetGuildApplicationCommandsAsyncClosure(
	private val guild: KtDiscord.ApplicationCommands.Guild,
	private val withLocalizations: Boolean?
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {
	override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
		// A null flag is forwarded as null, so the delegate decides how it is handled.
		return guild.getGuildApplicationCommands(withLocalizations)
	}
}
