/*
 * Serializable record pairing an id and type byte with allow and deny strings.
 */
package cloud.renravan.ktdiscord.channel

import kotlinx.serialization.Serializable

@Serializable
class Overwrite(
    val id: String,
    val type: Byte,
    val allow: String,
    val deny: String
)
