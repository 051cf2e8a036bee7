/*
 * Holds a channel's JSON fields; only id and type are required, and every other field defaults to
 * null.
 */
package cloud.renravan.ktdiscord.channel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * permission_overwrites decodes to an Overwrite array, or null when it is missing.
 */
@Serializable
class Channel(
    val id: String,
    val type: Byte,
    @SerialName("guild_id") val guildId: String? = null,
    val position: Int? = null,
    @SerialName("permission_overwrites") val permissionOverwrites: Array<Overwrite>? = null,
    val name: String? = null,
    val topic: String? = null,
    val nsfw: Boolean? = null,
    @SerialName("parent_id") val parentId: String? = null,
)
