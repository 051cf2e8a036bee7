/*
 * Holds a sticker's short form, with id, name and format_type all required.
 */
package cloud.renravan.ktdiscord.sticker

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StickerItem(
    val id: String,
    val name: String,
    @SerialName("format_type") val formatType: Byte,
)
