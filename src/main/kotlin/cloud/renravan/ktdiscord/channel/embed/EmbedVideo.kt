/*
 * Serializable video record where only url is required.
 */
package cloud.renravan.ktdiscord.channel.embed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields absent from the input decode to their null defaults.
 */
@Serializable
public class EmbedVideo(
    public val url: String,

    @SerialName("proxy_url")
    public val proxyUrl: String? = null,

    public val height: Short? = null,
    public val width: Short? = null
)
