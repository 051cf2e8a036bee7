package cloud.renravan.ktdiscord.interaction.applicationcommand

import cloud.renravan.ktdiscord.interaction.InteractionData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * The data of an application command or autocomplete interaction.
 */
@Serializable
class ApplicationCommandData(
	val id: String,
	val name: String,
	val type: Byte,
	val options: Array<Option>? = null,
) : InteractionData {
	/**
	 * An option the user gave; [value] is a string, number or boolean as its [type] says, and [focused] marks
	 * the option an autocomplete is asked for.
	 */
	@Serializable
	class Option(
		val name: String,
		val type: Byte,
		val value: JsonPrimitive? = null,
		val options: Array<Option>? = null,
		val focused: Boolean? = null,
	)
}
