/*
 * Exposes deleting an interaction's original response as a suspending extension.
 */
package cloud.renravan.ktdiscord

suspend fun KtDiscord.Interaction.deleteOriginalInteractionResponseAsync(interactionToken: String) = deleteOriginalInteractionResponse(interactionToken)
