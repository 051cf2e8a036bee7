package cloud.renravan.ktdiscord.webhook

import cloud.renravan.ktdiscord.channel.allowedmentions.AllowedMentions
import cloud.renravan.ktdiscord.channel.embed.Embed
import cloud.renravan.ktdiscord.components.Component
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.io.File

/**
 * A message to send through a webhook, such as an interaction's follow-up message.
 * [files] are uploaded beside the JSON and are not part of it; [flags] combines [cloud.renravan.ktdiscord.channel.message.MessageFlags].
 */
@Serializable
class ExecuteWebhook(
    val content: String? = null,
    val embeds: Array<Embed>? = null,
    @SerialName("allowed_mentions") val allowedMentions: AllowedMentions? = null,
    val components: Array<Component>? = null,
    val flags: Byte? = null,
    @Transient val files: Array<File>? = null,
)
