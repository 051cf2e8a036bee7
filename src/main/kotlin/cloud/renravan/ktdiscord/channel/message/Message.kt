/*
 * Holds one chat message decoded from JSON by kotlinx.serialization: its author, text, mentions,
 * attachments, embeds and reactions, plus optional links to a replied-to message, thread,
 * interaction and application. The class only carries the decoded values and has no behaviour of
 * its own.
 */
package cloud.renravan.ktdiscord.channel.message

import cloud.renravan.ktdiscord.application.Application
import cloud.renravan.ktdiscord.channel.Attachment
import cloud.renravan.ktdiscord.channel.Channel
import cloud.renravan.ktdiscord.channel.ChannelMention
import cloud.renravan.ktdiscord.channel.Reaction
import cloud.renravan.ktdiscord.channel.embed.Embed
import cloud.renravan.ktdiscord.components.Component
import cloud.renravan.ktdiscord.interaction.MessageInteraction
import cloud.renravan.ktdiscord.sticker.Sticker
import cloud.renravan.ktdiscord.sticker.StickerItem
import cloud.renravan.ktdiscord.user.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case JSON keys to camelCase properties. Properties with a default may be
 * missing from the input. Those without one must be present or decoding fails; editedTimestamp is
 * one of these, though its value may be null. referencedMessage nests another Message of the same
 * shape. Because this is a plain class rather than a data class, two instances are equal only by
 * reference.
 */
@Serializable
public class Message(
    public val id: String,
    @SerialName("channel_id") public val channelId: String,
    public val author: User,
    public val content: String,
    public val timestamp: String,
    @SerialName("edited_timestamp") public val editedTimestamp: String?,
    public val tts: Boolean,
    @SerialName("mention_everyone") public val mentionEveryone: Boolean,
    public val mentions: Array<User>,
    @SerialName("mention_roles") public val mentionRoles: Array<String>,
    @SerialName("mention_channels") public val mentionChannels: Array<ChannelMention>? = null,
    public val attachments: Array<Attachment>,
    public val embeds: Array<Embed>,
    public val reactions: Array<Reaction>? = null,
    public val nonce: String? = null,
    public val pinned: Boolean,
    @SerialName("webhook_id") public val webhookId: String? = null,
    public val type: Byte,
    public val activity: MessageActivity? = null,
    public val application: Application? = null,
    @SerialName("application_id") public val applicationId: String? = null,
    @SerialName("message_reference") public val messageReference: MessageReference? = null,
    public val flags: Int, // Bit field
    @SerialName("referenced_message") public val referencedMessage: Message? = null,
    public val interaction: MessageInteraction? = null,
    public val thread: Channel? = null,
    public val components: Array<Component>? = null,
    @SerialName("sticker_items") public val stickerItems: Array<StickerItem>? = null,
    @Deprecated("Deprecated") public val stickers: Array<Sticker>? = null,
    public val position: Int? = null,
)
