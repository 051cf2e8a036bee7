package cloud.renravan.ktdiscord.channel.message

/**
 * Bit flags for a message.
 */
public object MessageFlags {

    /**
     * Each value is a single bit (4 = 1 shl 2), so flags combine with or.
     */
    public const val SUPPRESS_EMBEDS: Byte = 4
    public const val EPHEMERAL: Byte = 64

}
