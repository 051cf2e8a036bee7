package cloud.renravan.ktdiscord.components

import kotlinx.serialization.Serializable

/**
 * A message component, such as a select menu. Components decode by their numeric `type`.
 */
@Serializable(with = ComponentJsonSerializer::class)
interface Component
