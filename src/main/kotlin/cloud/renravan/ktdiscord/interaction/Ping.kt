package cloud.renravan.ktdiscord.interaction

import kotlinx.serialization.Serializable

/**
 * The data of a PING interaction, which carries none.
 */
@Serializable
object Ping : InteractionData
