package cloud.renravan.ktdiscord.applicationcommand.option

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * name_localizations defaults to null, as the key may be absent or null.
 */
@Serializable
class ApplicationCommandOptionChoice(
    val name: String,
    @SerialName("name_localizations") val nameLocalizations: Map<String, String>? = null,
    val value: String,
)
