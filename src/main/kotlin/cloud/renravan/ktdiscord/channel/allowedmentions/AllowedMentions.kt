/*
 * Serializable mention settings: kinds to parse, role and user lists, and a flag serialized under
 * the name replied_user.
 */
package cloud.renravan.ktdiscord.channel.allowedmentions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AllowedMentions (
    val parse: Array<String>,
    val roles: Array<String>,
    val users: Array<String>,
    @SerialName("replied_user")
    val repliedUser: Boolean
)
