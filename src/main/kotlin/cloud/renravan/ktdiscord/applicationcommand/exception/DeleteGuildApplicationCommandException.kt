/*
 * Message-only Throwable subclass, so catch blocks for Exception will skip it.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class DeleteGuildApplicationCommandException(message: String) : Throwable(message)
