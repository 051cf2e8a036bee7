/*
 * Integer codes of the interaction "type" field that select its data decoder.
 */
package cloud.renravan.ktdiscord.interaction

object InteractionType {

	const val PING: Int = 1
	const val APPLICATION_COMMAND: Int = 2
	const val MESSAGE_COMPONENT: Int = 3
	const val APPLICATION_COMMAND_AUTOCOMPLETE: Int = 4
	const val MODAL_SUBMIT: Int = 5

}
