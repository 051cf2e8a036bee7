/*
 * Holds an embed's JSON fields, all optional, so an embed may set only the parts it needs.
 */
package cloud.renravan.ktdiscord.channel.embed

import kotlinx.serialization.Serializable

/**
 * video, author and fields nest their own serializable types.
 */
@Serializable
public class Embed(
    public val title: String? = null,
    public val type: String? = null,
    public val description: String? = null,
    public val url: String? = null,
    /**
     * ISO8601 timestamp of the embed content
     */
    public val timestamp: String? = null,
    public val color: Int? = null,
    public val video: EmbedVideo? = null,
    public val author: EmbedAuthor? = null,
    public val fields: Array<EmbedField>? = null
)
