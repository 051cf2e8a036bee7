package cloud.renravan.ktdiscord.components

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A modal's text input; a modal submit carries each one's [customId] with the [value] typed in.
 */
@Serializable
public class TextInput(
    @SerialName("custom_id") public val customId: String,
    public val style: Byte? = null,
    public val label: String? = null,
    public val value: String? = null
) : Component {
    // Component type of a text input
    public val type: Byte = 4
}
