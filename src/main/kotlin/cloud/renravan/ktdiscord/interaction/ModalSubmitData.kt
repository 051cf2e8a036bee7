/*
 * Carries a submitted modal's custom_id and components, each component decoded by its numeric type
 * through ComponentJsonSerializer.
 */
package cloud.renravan.ktdiscord.interaction

import cloud.renravan.ktdiscord.components.Component
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ModalSubmitData(
	@SerialName("custom_id") val customId: String,
	val components: Array<Component>,
) : InteractionData
