/*
 * Captures a create request and, when invoked as a suspending function, forwards it to the
 * application-commands client and returns the resulting command; the scope argument goes unused.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate

import kotlinx.coroutines.CoroutineScope

/**
 * Creates a global application command from [applicationCommand] and returns the created [ApplicationCommand].
 */
internal class KtDiscordApplicationCommandsCreateGlobalApplicationCommandAsyncClosure(
    private val applicationCommands: KtDiscord.ApplicationCommands,
    private val applicationCommand: ApplicationCommandCreate
) : suspend (CoroutineScope) -> ApplicationCommand {
    override suspend fun invoke(scope: CoroutineScope): ApplicationCommand {
        // Any exception from the create call propagates unchanged to the coroutine that invoked
        // this object.
        return applicationCommands.createGlobalApplicationCommand(
            applicationCommand
        )
    }
}
