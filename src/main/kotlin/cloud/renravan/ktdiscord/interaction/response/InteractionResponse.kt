package cloud.renravan.ktdiscord.interaction.response

import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOptionChoice
import cloud.renravan.ktdiscord.channel.allowedmentions.AllowedMentions
import cloud.renravan.ktdiscord.channel.embed.Embed
import cloud.renravan.ktdiscord.components.Component
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to an interaction: its callback [type] and the [data] that goes with it.
 */
@Serializable
class InteractionResponse(
    val type: Byte,
    val data: Data? = null,
) {
    /**
     * A message's fields, an autocomplete's [choices], or a modal's [customId], [title] and [components].
     */
    @Serializable
    class Data(
        val tts: Boolean? = null,
        val content: String? = null,
        val embeds: Array<Embed>? = null,
        @SerialName("allowed_mentions") val allowedMentions: AllowedMentions? = null,
        val flags: Byte? = null,
        val components: Array<Component>? = null,
        val choices: Array<ApplicationCommandOptionChoice>? = null,
        @SerialName("custom_id") val customId: String? = null,
        val title: String? = null,
    )
}
