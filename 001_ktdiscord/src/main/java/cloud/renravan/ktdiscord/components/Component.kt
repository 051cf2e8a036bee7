package cloud.renravan.ktdiscord.components

/**
 * A message component, such as a select menu.
 */
interface Component
