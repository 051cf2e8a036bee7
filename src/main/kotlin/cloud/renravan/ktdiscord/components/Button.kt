package cloud.renravan.ktdiscord.components

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A button; a message that a button click comes from holds it.
 */
@Serializable
public class Button(
    public val style: Byte,
    public val label: String? = null,
    @SerialName("custom_id") public val customId: String? = null,
    public val url: String? = null,
    public val disabled: Boolean? = null
) : Component {
    // Component type of a button
    public val type: Byte = 2
}
