package cloud.renravan.ktdiscord.applicationcommand

import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fields of an application command to change; fields left null stay as they are.
 */
@Serializable
public class ApplicationCommandEdit(
    public val name: String? = null,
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
)
