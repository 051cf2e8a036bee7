package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate

import kotlinx.coroutines.CoroutineScope

/**
 * Asynchronously bulk overwrite all guild application commands.
 *
 * @param guild KtDiscord.ApplicationCommands.Guild object.
 * @param applicationCommands A full list of applicationCommand objects to bulk overwrite in Discord.
 */
internal class KtDiscordApplicationCommandsGuildBulkOverwriteGuildApplicationCommandsAsyncClosure(
    private val guild: KtDiscord.ApplicationCommands.Guild,
    private val applicationCommands: Array<ApplicationCommandCreate>
) : suspend (CoroutineScope) -> Array<ApplicationCommand> {

    override suspend fun invoke(scope: CoroutineScope): Array<ApplicationCommand> {
        return guild.bulkOverwriteGuildApplicationCommands(applicationCommands)
    }
}
