package cloud.renravan.ktdiscord.interaction

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * values, the chosen options' values of a select menu, defaults to null when absent; a missing custom_id or
 * component_type fails decoding.
 */
@Serializable
class MessageComponentData(
	@SerialName("custom_id") val customId: String,
	@SerialName("component_type") val componentType: Byte,
	val values: Array<String>? = null,
) : InteractionData
