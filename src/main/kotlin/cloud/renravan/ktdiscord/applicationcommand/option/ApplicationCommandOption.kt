package cloud.renravan.ktdiscord.applicationcommand.option

import kotlinx.serialization.Serializable

/**
 * An option of an application command; [type] is one of [ApplicationCommandOptionType].
 */
@Serializable
class ApplicationCommandOption(
    val type: Byte,
    val name: String,
    val description: String,
    val required: Boolean? = null,
    val choices: Array<ApplicationCommandOptionChoice>? = null,
    val options: Array<ApplicationCommandOption>? = null,
    val autocomplete: Boolean? = null,
)
