/*
 * Catching Exception misses this, since it derives straight from Throwable.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class EditGuildApplicationCommandException(message: String) : Throwable(message)
