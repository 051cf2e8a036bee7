/*
 * Extends Throwable directly, so handlers catching Exception will not intercept it.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class CreateGuildApplicationCommandException(message: String) : Throwable(message)
