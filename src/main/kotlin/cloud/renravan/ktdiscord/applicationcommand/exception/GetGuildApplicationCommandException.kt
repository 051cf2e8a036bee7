/*
 * Message-only error; extends Throwable directly, outside the Exception hierarchy.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class GetGuildApplicationCommandException(message: String) : Throwable(message)
