/*
 * Holds an emoji's JSON fields; id, name and animated all default to null.
 */
package cloud.renravan.ktdiscord.emoji

import kotlinx.serialization.Serializable

@Serializable
class Emoji(
    val id: String? = null,
    val name: String? = null,
    val animated: Boolean? = null,
)
