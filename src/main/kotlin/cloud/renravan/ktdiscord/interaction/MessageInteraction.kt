/*
 * Serializable interaction summary with id, type, name and user; absent member decodes as null.
 */
package cloud.renravan.ktdiscord.interaction

import cloud.renravan.ktdiscord.guild.GuildMember
import cloud.renravan.ktdiscord.user.User
import kotlinx.serialization.Serializable

@Serializable
class MessageInteraction(
	val id: String,
	val type: Byte,
	val name: String,
	val user: User,
	val member: GuildMember? = null,
)
