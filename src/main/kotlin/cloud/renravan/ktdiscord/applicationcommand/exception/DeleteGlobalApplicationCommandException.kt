/*
 * Holds just a message; deriving from Throwable puts it outside Exception.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class DeleteGlobalApplicationCommandException(message: String) : Throwable(message)
