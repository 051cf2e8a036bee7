/*
 * Checks that Interaction.decode turns raw interaction JSON into typed objects: a ping, a slash
 * command, an autocomplete, a button click, a select choice and a modal submit, and that an
 * unknown or absent type throws. Every payload except the ping's is built by payload, which wraps
 * a data object in the same guild and member fields. Component interactions also splice in the
 * message field, so that their message and its components decode too.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.components.ActionRow
import cloud.renravan.ktdiscord.components.Button
import cloud.renravan.ktdiscord.components.TextInput
import cloud.renravan.ktdiscord.interaction.Interaction
import cloud.renravan.ktdiscord.interaction.InteractionType
import cloud.renravan.ktdiscord.interaction.MessageComponentData
import cloud.renravan.ktdiscord.interaction.ModalSubmitData
import cloud.renravan.ktdiscord.interaction.Ping
import cloud.renravan.ktdiscord.interaction.applicationcommand.ApplicationCommandData
import kotlinx.serialization.json.int
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class InteractionDecodingTest {
    /** An interaction from a guild member, shaped as Discord posts it. */
    private fun payload(type: Int, data: String, message: String = "") = """{"id":"9$type","application_id":"100",
        "type":$type,"data":$data,"guild_id":"300","channel_id":"400","token":"token-$type","version":1,$message
        "member":{"user":{"id":"500","username":"alice","discriminator":"0"},"roles":["600"],
        "joined_at":"2024-01-01T00:00:00+00:00","deaf":false,"mute":false,"permissions":"2147483647"},"locale":"en-US"}"""

    /**
     * Ends with "}," so it can be passed straight to payload. Its one action row holds a button
     * (type 2) and a select (type 3), which the click and select cases read back.
     */
    private val message = """"message":{"id":"800","channel_id":"400","author":{"id":"100","username":"bot",
        "discriminator":"0000","bot":true},"content":"Choose","timestamp":"2024-01-01T00:00:00+00:00",
        "edited_timestamp":null,"tts":false,"mention_everyone":false,"mentions":[],"mention_roles":["600"],"attachments":[],
        "embeds":[],"pinned":false,"type":20,"flags":4096,"components":[{"type":1,"components":[
        {"type":2,"style":1,"label":"OK","custom_id":"ok"},
        {"type":3,"custom_id":"colours","options":[{"label":"Red","value":"red"},{"label":"Blue","value":"blue"}]}]}]},"""

    @Test
    fun `decodes each type of interaction into what a bot reads`() {
        // Built by hand with no data, guild or member, so decoding must cope with these fields
        // being absent.
        val ping = Interaction.decode("""{"id":"91","application_id":"100","type":1,"token":"token-1","version":1}""")
        assertEquals(InteractionType.PING, ping.type)
        assertNull(ping.data)

        val command = Interaction.decode(payload(2, """{"id":"700","name":"roll","type":1,
            "options":[{"name":"dice","type":3,"value":"d6"},{"name":"times","type":4,"value":3}]}"""))
        assertEquals("92" to "token-2", command.id to command.token)
        assertEquals("alice", command.member!!.user!!.username)
        val commandData = assertIs<ApplicationCommandData>(command.data)
        assertEquals("roll", commandData.name)
        // Option values stay JSON primitives: a string option is read through content and an
        // integer option through kotlinx's int accessor.
        assertEquals("d6", commandData.options!![0].value!!.content)
        assertEquals(3, commandData.options!![1].value!!.int)

        val autocomplete = assertIs<ApplicationCommandData>(Interaction.decode(payload(4, """{"id":"700","name":"roll",
            "type":1,"options":[{"name":"dice","type":3,"value":"d","focused":true}]}""")).data)
        // Type 4 decodes into the same ApplicationCommandData as a command; the focused flag marks
        // the option being typed.
        assertEquals(true to "d", autocomplete.options!![0].let { it.focused to it.value!!.content })

        val click = Interaction.decode(payload(3, """{"custom_id":"ok","component_type":2}""", message))
        assertEquals("ok", assertIs<MessageComponentData>(click.data).customId)
        // The interaction's own message is decoded too, with its mention_roles and flags as sent.
        assertEquals<Any>(listOf("600") to 4096, click.message!!.mentionRoles.toList() to click.message!!.flags)
        val row = assertIs<ActionRow>(click.message!!.components!![0])
        assertEquals("OK", assertIs<Button>(row.components[0]).label)

        val select = Interaction.decode(payload(3, """{"custom_id":"colours","component_type":3,"values":["red","blue"]}""", message))
        assertEquals(listOf("red", "blue"), assertIs<MessageComponentData>(select.data).values!!.toList())

        val modal = Interaction.decode(payload(5, """{"custom_id":"feedback","components":[{"type":1,"components":[
            {"type":4,"custom_id":"comment","value":"Great bot"}]}]}"""))
        val modalData = assertIs<ModalSubmitData>(modal.data)
        // Modal fields are nested: the submit holds action rows, and each row holds a text input
        // that carries the typed value.
        val input = assertIs<TextInput>(assertIs<ActionRow>(modalData.components[0]).components[0])
        assertEquals("feedback" to ("comment" to "Great bot"), modalData.customId to (input.customId to input.value))
    }

    @Test
    fun `an unknown or missing type fails`() {
        // Type 99 must throw an IllegalStateException whose message names the number.
        val unknown = assertFailsWith<IllegalStateException> { Interaction.decode(payload(99, "{}")) }
        assertTrue(unknown.message!!.contains("99"))
        // The same exception is expected when the type field is missing altogether.
        assertFailsWith<IllegalStateException> { Interaction.decode("""{"id":"1","application_id":"100","token":"t","version":1}""") }
    }
}
