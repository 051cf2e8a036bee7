/*
 * Groups select menu kinds under Component; it declares no members of its own.
 */
package cloud.renravan.ktdiscord.components.selectmenu

import cloud.renravan.ktdiscord.components.Component

interface SelectMenu : Component
