/*
 * Holds a message attachment's JSON fields; SerialName maps snake_case keys such as proxy_url to
 * camelCase properties.
 */
package cloud.renravan.ktdiscord.channel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless id, filename, size, url and proxy_url are all present.
 */
@Serializable
class Attachment(
    val id: String,
    val filename: String,
    val description: String? = null,
    @SerialName("content_type") val contentType: String? = null,
    val size: Int,
    val url: String,
    @SerialName("proxy_url") val proxyUrl: String,
    val height: Int? = null,
    val width: Int? = null,
    val ephemeral: Boolean? = null,
)
