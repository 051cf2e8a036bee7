package cloud.renravan.ktdiscord.channel.embed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Embed Author section
 */
@Serializable
public class EmbedAuthor(
    /**
     * Name of the author
     */
    public val name: String,

    /**
     * URL of author
     */
    public val url: String? = null,

    /**
     * URL of author icon
     */
    @SerialName("icon_url") public val iconUrl: String? = null,

    /**
     * A proxied URL of author icon
     */
    @SerialName("proxy_icon_url") public val proxyIconUrl: String? = null
)
