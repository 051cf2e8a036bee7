/*
 * Carries only a message; it extends Throwable directly, not Exception.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class BulkOverwriteGuildApplicationCommandsException(message: String) : Throwable(message)
