/*
 * Extends Throwable directly and stores nothing beyond the given message.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class EditGlobalApplicationCommandException(message: String) : Throwable(message)
