/*
 * Derives from Throwable, not Exception, and carries only its message.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class GetGlobalApplicationCommandsException(message: String) : Throwable(message)
