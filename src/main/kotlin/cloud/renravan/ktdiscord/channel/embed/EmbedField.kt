package cloud.renravan.ktdiscord.channel.embed

import kotlinx.serialization.Serializable

@Serializable
public class EmbedField(
    /**
     * Name of the field
     */
    public val name: String,

    /**
     * Value of the field
     */
    public val value: String,

    /**
     * Whether this field should display inline
     */
    public val inline: Boolean? = null
)
