/*
 * Holds a guild member's JSON fields; roles, joined_at, deaf and mute are required, while user may
 * be absent.
 */
package cloud.renravan.ktdiscord.guild

import cloud.renravan.ktdiscord.user.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GuildMember(
    val user: User? = null,
    val nick: String? = null,
    val roles: Array<String>,
    @SerialName("joined_at") val joinedAt: String,
    val deaf: Boolean,
    val mute: Boolean,
    val permissions: String? = null,
)
