/*
 * Extends Throwable directly, so a catch for Exception will miss it.
 */
package cloud.renravan.ktdiscord.applicationcommand.exception

class BulkOverwriteGlobalApplicationCommandsException(message: String) : Throwable(message)
