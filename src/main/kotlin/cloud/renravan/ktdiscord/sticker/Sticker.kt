/*
 * Holds a sticker's JSON fields; id, name, tags, type and format_type are required, and tags is
 * one string.
 */
package cloud.renravan.ktdiscord.sticker

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Sticker(
    val id: String,
    @SerialName("pack_id") val packId: String? = null,
    val name: String,
    val description: String? = null,
    val tags: String,
    val type: Byte,
    @SerialName("format_type") val formatType: Byte,
    val available: Boolean? = null,
    @SerialName("guild_id") val guildId: String? = null,
)
