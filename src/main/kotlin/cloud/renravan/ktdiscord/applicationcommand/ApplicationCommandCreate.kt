/*
 * Describes the JSON body for creating an application command, built with kotlinx.serialization.
 * Snake_case wire keys are mapped to camelCase properties through @SerialName, and every field
 * except name defaults to null.
 */
package cloud.renravan.ktdiscord.applicationcommand

import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name must be supplied. The properties are read-only vals, but options is an Array, so its
 * elements can still be replaced by whoever holds a reference to it.
 */
@Serializable
public class ApplicationCommandCreate (
    public val name: String,
    @SerialName("name_localizations")
    public val nameLocalizations: Map<String, String>? = null,
    public val description: String? = null,
    @SerialName("description_localizations")
    public val descriptionLocalizations: Map<String, String>? = null,
    public val options: Array<ApplicationCommandOption>? = null,
    @SerialName("default_member_permissions")
    public val defaultMemberPermissions: String? = null,
    @SerialName("dm_permission")
    public val dmPermission: Boolean? = null,
    @Deprecated("Not recommended for use as field will soon be deprecated.")
    @SerialName("default_permission")
    public val defaultPermission: Boolean? = null,
    public val type: Byte? = null,
    public val nsfw: Boolean? = null
) {
    /**
     * This empty companion object gives a named target, ApplicationCommandCreate.Companion, on
     * which extension functions can be declared.
     */
    public companion object {
    }
}
