/*
 * Decodes an incoming interaction JSON object by reading its integer "type" field and choosing the
 * Interaction serializer built with the matching data class's serializer. Both command and
 * autocomplete types share ApplicationCommandData.
 */
package cloud.renravan.ktdiscord.interaction

import cloud.renravan.ktdiscord.interaction.applicationcommand.ApplicationCommandData
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object InteractionJsonSerializer :
	JsonContentPolymorphicSerializer<Interaction<*>>(Interaction::class) {
	override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Interaction<*>> {
		// A missing type, or one whose content is not an integer, becomes null and reaches else,
		// which throws IllegalStateException. For example, type 4 decodes with
		// ApplicationCommandData.
		return when (val type = element.jsonObject["type"]?.jsonPrimitive?.intOrNull) {
			InteractionType.PING -> Interaction.serializer(Ping.serializer())
			InteractionType.APPLICATION_COMMAND, InteractionType.APPLICATION_COMMAND_AUTOCOMPLETE ->
				Interaction.serializer(ApplicationCommandData.serializer())

			InteractionType.MESSAGE_COMPONENT -> Interaction.serializer(MessageComponentData.serializer())
			InteractionType.MODAL_SUBMIT -> Interaction.serializer(ModalSubmitData.serializer())
			else -> error("Unknown interaction type $type")
		}
	}
}
