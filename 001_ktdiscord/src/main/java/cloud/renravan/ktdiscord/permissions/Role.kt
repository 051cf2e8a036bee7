package cloud.renravan.ktdiscord.permissions

import kotlinx.serialization.Serializable

@Serializable
class Role(
    val id: String,
    val name: String,
    val color: Int,
    val hoist: Boolean,
    val position: Int,
    val permissions: String,
    val managed: Boolean,
    val mentionable: Boolean,
)
