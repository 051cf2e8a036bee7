/*
 * Decodes any Component by reading the object's numeric type and passing the whole object to the
 * matching class's serializer; Component's @Serializable(with) sends every Component field and
 * array here.
 */
package cloud.renravan.ktdiscord.components

import cloud.renravan.ktdiscord.components.selectmenu.TextSelectMenu
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Picks a component's class by its numeric "type"; a component is written by its own class's serializer.
 */
internal object ComponentJsonSerializer : JsonContentPolymorphicSerializer<Component>(Component::class) {
	override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Component> {
		// A missing or non-integer type yields null and falls to else, so a component without type
		// fails with IllegalStateException "Unknown component type null".
		return when (val type = element.jsonObject["type"]?.jsonPrimitive?.intOrNull) {
			1 -> ActionRow.serializer()
			2 -> Button.serializer()
			// Type 3 decodes as TextSelectMenu, the only SelectMenu class mapped here.
			3 -> TextSelectMenu.serializer()
			4 -> TextInput.serializer()
			else -> error("Unknown component type $type")
		}
	}
}
