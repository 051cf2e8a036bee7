/*
 * Holds the JSON fields by which a message refers to another message; every field is optional.
 */
package cloud.renravan.ktdiscord.channel.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName maps a snake_case key such as fail_if_not_exists onto its camelCase property.
 */
@Serializable
public class MessageReference(
    @SerialName("message_id") public val messageId: String? = null,
    @SerialName("channel_id") public val channelId: String? = null,
    @SerialName("guild_id") public val guildId: String? = null,
    @SerialName("fail_if_not_exists") public val failIfNotExists: Boolean? = null
)
