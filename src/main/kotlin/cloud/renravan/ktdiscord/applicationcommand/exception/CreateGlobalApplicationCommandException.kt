/*
 * Message-only error type, deriving from Throwable rather than Exception or RuntimeException.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class CreateGlobalApplicationCommandException(message: String) : Throwable(message)
