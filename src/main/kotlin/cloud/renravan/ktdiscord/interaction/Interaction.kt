package cloud.renravan.ktdiscord.interaction

import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.guild.GuildMember
import cloud.renravan.ktdiscord.ktDiscordJson
import cloud.renravan.ktdiscord.user.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An interaction as Discord posts it to a bot; [type] is one of [InteractionType].
 */
@Serializable
class Interaction<T : InteractionData>(
	val id: String,
	@SerialName("application_id") val applicationId: String,
	val type: Int,
	val data: T? = null,
	@SerialName("guild_id") val guildId: String? = null,
	@SerialName("channel_id") val channelId: String? = null,
	val member: GuildMember? = null,
	val user: User? = null,
	val token: String,
	val version: Int,
	val message: Message? = null,
) {
	public companion object {
		/**
		 * Decodes an interaction from the JSON body that Discord posts to a bot; [data]'s class follows the
		 * payload's type. An unknown or missing type fails with [IllegalStateException].
		 */
		public fun decode(json: String): Interaction<*> = ktDiscordJson.decodeFromString(InteractionJsonSerializer, json)
	}
}
