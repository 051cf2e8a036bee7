/*
 * Holds a user's JSON fields; global_name, avatar and bot default to null when absent.
 */
package cloud.renravan.ktdiscord.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class User(
    val id: String,
    val username: String,
    val discriminator: String,
    @SerialName("global_name") val globalName: String? = null,
    val avatar: String? = null,
    val bot: Boolean? = null,
)
