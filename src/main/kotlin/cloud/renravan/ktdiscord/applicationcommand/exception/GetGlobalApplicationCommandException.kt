/*
 * Throwable subclass with only a message, no cause or extra fields.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class GetGlobalApplicationCommandException(message: String) : Throwable(message)
