/*
 * Suspending entry point that forwards the follow-up payload and interaction token to the
 * interaction and returns the created Message.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.webhook.ExecuteWebhook

internal suspend fun createFollowupMessageAsyncSuspend(
  interaction: KtDiscord.Interaction,
  executeWebhook: ExecuteWebhook,
  interactionToken: String
): Message {
  return interaction.createFollowupMessage(executeWebhook, interactionToken)
}
