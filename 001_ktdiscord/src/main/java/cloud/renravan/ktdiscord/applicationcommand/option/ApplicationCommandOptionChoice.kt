package cloud.renravan.ktdiscord.applicationcommand.option

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * name_localizations is non-null with no default, so decoding input without that key fails.
 */
@Serializable
class ApplicationCommandOptionChoice(
    val name: String,
    @SerialName("name_localizations") val nameLocalizations: Map<String, String>,
    val value: String,
)
