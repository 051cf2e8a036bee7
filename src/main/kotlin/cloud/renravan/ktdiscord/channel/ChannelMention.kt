/*
 * Holds a mentioned channel's JSON fields; all four are required, so a missing one fails decoding.
 */
package cloud.renravan.ktdiscord.channel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChannelMention(
    val id: String,
    @SerialName("guild_id") val guildId: String,
    val type: Byte,
    val name: String,
)
