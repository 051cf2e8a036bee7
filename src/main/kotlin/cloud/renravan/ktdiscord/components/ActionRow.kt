package cloud.renravan.ktdiscord.components

import kotlinx.serialization.Serializable

/**
 * A row that holds other components, such as a modal's text inputs.
 */
@Serializable
public class ActionRow(
    public val components: Array<Component>
) : Component {
    // Component type of an action row
    public val type: Byte = 1
}
