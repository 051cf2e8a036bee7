/*
 * Serializable record holding an emoji, its count and the me flag.
 */
package cloud.renravan.ktdiscord.channel

import cloud.renravan.ktdiscord.emoji.Emoji
import kotlinx.serialization.Serializable

@Serializable
class Reaction(
    val count: Int,
    val me: Boolean,
    val emoji: Emoji
)
