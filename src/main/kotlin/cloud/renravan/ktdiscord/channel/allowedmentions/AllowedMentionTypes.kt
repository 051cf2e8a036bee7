/*
 * Fixed string names for three mention kinds, kept as compile-time constants.
 */
package cloud.renravan.ktdiscord.channel.allowedmentions

object AllowedMentionTypes {
    const val ROLE_MENTIONS = "roles"
    const val USER_MENTIONS = "users"
    const val EVERYONE_MENTIONS = "everyone"
}
