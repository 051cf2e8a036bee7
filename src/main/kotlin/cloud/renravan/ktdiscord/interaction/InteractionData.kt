package cloud.renravan.ktdiscord.interaction

/**
 * The data of an incoming interaction; its shape depends on the interaction's type.
 */
interface InteractionData
