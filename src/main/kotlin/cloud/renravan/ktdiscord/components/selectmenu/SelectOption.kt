/*
 * Holds one select menu choice: label and value are required, while description, emoji and default
 * may be absent.
 */
package cloud.renravan.ktdiscord.components.selectmenu

import cloud.renravan.ktdiscord.emoji.Emoji
import kotlinx.serialization.Serializable

@Serializable
public class SelectOption(
    public val label: String,
    public val value: String,
    public val description: String? = null,
    public val emoji: Emoji? = null,
    public val default: Boolean? = null
)
