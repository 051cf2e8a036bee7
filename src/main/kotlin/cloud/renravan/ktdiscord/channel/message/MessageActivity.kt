/*
 * Serializable record pairing a Byte type with an optional party id.
 */
package cloud.renravan.ktdiscord.channel.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized name party_id maps to partyId.
 */
@Serializable
public class MessageActivity(
    public val type: Byte,

    @SerialName("party_id")
    public val partyId: String? = null
)
