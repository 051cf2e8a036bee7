/*
 * Option type codes as Byte constants, numbered 1 through 11 with no gaps and no zero.
 */
package cloud.renravan.ktdiscord.applicationcommand.option

/**
 * Each const is inlined where used, so changed values need callers recompiled.
 */
object ApplicationCommandOptionType {
    const val SUB_COMMAND: Byte = 1

    const val SUB_COMMAND_GROUP: Byte = 2

    const val STRING: Byte = 3

    const val INTEGER: Byte = 4

    const val BOOLEAN: Byte = 5

    const val USER: Byte = 6

    const val CHANNEL: Byte = 7

    const val ROLE: Byte = 8

    /* Includes users and roles */
    const val MENTIONABLE: Byte = 9

    const val NUMBER: Byte = 10

    /* attachment object */
    const val ATTACHMENT: Byte = 11
}
