/*
 * Extends Throwable directly, so only Throwable-level catch blocks will handle it.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class GetGuildApplicationCommandsException(message: String) : Throwable(message)
