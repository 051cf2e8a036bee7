/*
 * Describes a text select menu for kotlinx.serialization, mapping its properties to snake_case
 * keys and fixing its component type at 3.
 */
package cloud.renravan.ktdiscord.components.selectmenu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization's default settings, properties still at their defaults, including
 * the null options and the type of 3, are left out of encoded output unless encodeDefaults is
 * enabled.
 */
@Serializable
public class TextSelectMenu(
    @SerialName("custom_id") public val customId: String,
    public val options: Array<SelectOption>? = null,
    public val placeholder: String? = null,
    @SerialName("min_values") public val minValues: Byte? = null,
    @SerialName("max_values") public val maxValues: Byte? = null,
    public val disabled: Boolean? = null
) : SelectMenu {
    // Component type of a text select menu
    public val type: Byte = 3
}
