/*
 * Packages the deletion of one guild application command as a suspend function value that takes a
 * CoroutineScope.
 */
package cloud.renravan.ktdiscord

import kotlinx.coroutines.CoroutineScope

internal class KtDiscordApplicationCommandsGuildDeleteGuildApplicationCommandAsyncClosure(
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val commandId: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument goes unused, so the deletion runs in whichever coroutine invokes this.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        guild.deleteGuildApplicationCommand(commandId)
    }
}
