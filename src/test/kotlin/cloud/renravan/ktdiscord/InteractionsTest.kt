/*
 * Runs each interaction-webhook call of the client, in plain and Async form, against an in-memory
 * StubServer. The calls covered are creating the first response, reading, editing and deleting the
 * original message and its follow-ups, and the errors these raise. Each test first answers a fresh
 * interaction through answered. The stub files responses and their messages under the interaction
 * token and refuses a second answer to the same token.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.channel.embed.Embed
import cloud.renravan.ktdiscord.channel.embed.EmbedField
import cloud.renravan.ktdiscord.components.selectmenu.SelectOption
import cloud.renravan.ktdiscord.components.selectmenu.TextSelectMenu
import cloud.renravan.ktdiscord.interaction.response.InteractionResponse
import cloud.renravan.ktdiscord.interaction.response.exception.CreateInteractionResponseException
import cloud.renravan.ktdiscord.interaction.response.exception.GetOriginalInteractionResponseException
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage
import cloud.renravan.ktdiscord.webhook.ExecuteWebhook
import cloud.renravan.ktdiscord.webhook.exception.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import java.io.File
import java.util.UUID
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class InteractionsTest {
    companion object {
        private val stub = StubServer()

        @JvmStatic
        @AfterAll
        fun stop() = stub.close()
    }

    /**
     * JUnit makes a new instance for each test, and each call to discord() takes a new application
     * id from the server's counter.
     */
    private val interaction = stub.discord().Interaction()
    private val embed = Embed(title = "Result", fields = arrayOf(EmbedField("Score", "42")))

    /**
     * The file's size is the byte count of its text, so "all good" gives the 8 checked below, and
     * "1" and "22" give 1 and 2.
     */
    private fun file(name: String, text: String) =
        File.createTempFile(name, ".txt").apply { writeText(text); deleteOnExit() }

    /** Answers a new interaction with a message and returns the interaction's token. */
    private suspend fun answered(content: String): String = UUID.randomUUID().toString().also { token ->
        interaction.createInteractionResponse(InteractionResponse(4, InteractionResponse.Data(content = content)), "1", token)
    }

    @Test
    fun `creates an interaction response, with a message or deferred`() = runBlocking<Unit> {
        val token = answered("Hello")
        assertEquals("Hello", interaction.getOriginalInteractionResponse(token).content)
        val deferred = UUID.randomUUID().toString()
        // Type 5 defers the answer. The stub keeps only flags from its data, so the original
        // message exists with empty content.
        interaction.createInteractionResponseAsync(InteractionResponse(5), "2", deferred).await()
        assertEquals("", interaction.getOriginalInteractionResponse(deferred).content)
    }

    @Test
    fun `gets the original response with its embeds and components`() = runBlocking<Unit> {
        val token = UUID.randomUUID().toString()
        val menu = TextSelectMenu("colour", arrayOf(SelectOption("Red", "red"), SelectOption("Blue", "blue")))
        interaction.createInteractionResponse(
            InteractionResponse(4, InteractionResponse.Data(content = "Pick", embeds = arrayOf(embed), components = arrayOf(menu))), "1", token
        )
        val original = interaction.getOriginalInteractionResponseAsync(token).await()
        assertEquals("Score", original.embeds[0].fields!![0].name)
        // The select menu sent with the response comes back decoded as a TextSelectMenu, with its
        // options in the order sent.
        val returned = original.components!![0] as TextSelectMenu
        assertEquals("colour", returned.customId)
        assertEquals(listOf("red", "blue"), returned.options!!.map { it.value })
    }

    @Test
    fun `edits the original response, as JSON and with a file`() = runBlocking<Unit> {
        val token = answered("Working")
        val edited = interaction.editOriginalInteractionResponse(EditWebhookMessage(content = "Done", embeds = arrayOf(embed)), token)
        assertEquals("Done", edited.content)
        // The stub stamps edited_timestamp on every edit, while a new message has it null.
        assertNotNull(edited.editedTimestamp)
        val report = file("report", "all good")
        // An edit that carries only a file leaves the text alone. The stub keeps fields not given,
        // so "Done" stays, and it appends the file to the attachments, which were empty.
        val withFile = interaction.editOriginalInteractionResponseAsync(EditWebhookMessage(files = arrayOf(report)), token).await()
        assertEquals("Done", withFile.content)
        assertEquals(report.name to 8, withFile.attachments.single().let { it.filename to it.size })
    }

    @Test
    fun `deletes the original response`() = runBlocking<Unit> {
        val first = answered("Gone soon")
        interaction.deleteOriginalInteractionResponse(first)
        // A deleted original answers 404, which the getter raises as
        // GetOriginalInteractionResponseException.
        assertFailsWith<GetOriginalInteractionResponseException> { interaction.getOriginalInteractionResponse(first) }
        val second = answered("Gone too")
        interaction.deleteOriginalInteractionResponseAsync(second)
        assertFailsWith<GetOriginalInteractionResponseException> { interaction.getOriginalInteractionResponse(second) }
    }

    @Test
    fun `creates a follow-up message, as JSON and with files`() = runBlocking<Unit> {
        val token = answered("Hi")
        val followup = interaction.createFollowupMessage(ExecuteWebhook(content = "More", embeds = arrayOf(embed)), token)
        assertEquals("More", followup.content)
        assertEquals("Result", followup.embeds[0].title)
        val files = arrayOf(file("first", "1"), file("second", "22"))
        val withFiles = interaction.createFollowupMessageAsync(ExecuteWebhook(content = "Files", files = files), token).await()
        assertEquals("Files", withFiles.content)
        // Attachments come back in the order of the files, named after the temp files.
        assertEquals(files.map { it.name to it.length().toInt() }, withFiles.attachments.map { it.filename to it.size })
    }

    @Test
    fun `gets a follow-up message`() = runBlocking<Unit> {
        val token = answered("Hi")
        val followup = interaction.createFollowupMessage(ExecuteWebhook(content = "Later"), token)
        assertEquals("Later", interaction.getFollowupMessageAsync(followup.id, token).await().content)
    }

    @Test
    fun `edits a follow-up message`() = runBlocking<Unit> {
        val token = answered("Hi")
        val followup = interaction.createFollowupMessage(ExecuteWebhook(content = "Draft", embeds = arrayOf(embed)), token)
        // The argument orders differ: the edit takes body, token, then message id, while the
        // getter takes id, then token.
        val edited = interaction.editFollowupMessageAsync(EditWebhookMessage(content = "Final"), token, followup.id).await()
        assertEquals("Final", edited.content)
        // Only content was sent, so the embed from creation survives the edit.
        assertEquals(1, edited.embeds.size)
        // The object returned at creation is not updated by the later edit; only a new get shows
        // "Final".
        assertNull(followup.editedTimestamp)
        assertEquals("Final", interaction.getFollowupMessage(followup.id, token).content)
    }

    @Test
    fun `deletes a follow-up message`() = runBlocking<Unit> {
        val token = answered("Hi")
        val followup = interaction.createFollowupMessage(ExecuteWebhook(content = "Oops"), token)
        interaction.deleteFollowupMessageAsync(token, followup.id).await()
        assertFailsWith<GetFollowupMessageException> { interaction.getFollowupMessage(followup.id, token) }
    }

    @Test
    fun `failed answers throw each job's own exception with the code and body`() = runBlocking<Unit> {
        val token = answered("Hi")
        // Message id "1" matches no follow-up, so get, edit and delete all receive the stub's 404
        // with code 10008, each wrapped in its own exception type.
        val unknownMessage = listOf(
            assertFailsWith<GetFollowupMessageException> { interaction.getFollowupMessage("1", token) },
            assertFailsWith<EditFollowupMessageException> { interaction.editFollowupMessage(EditWebhookMessage(content = "x"), token, "1") },
            assertFailsWith<DeleteFollowupMessageException> { interaction.deleteFollowupMessage(token, "1") },
        )
        // The message is "Code: " and the HTTP status, followed by the raw JSON error body.
        unknownMessage.forEach { assertEquals("Code: 404, message: {\"message\":\"Unknown Message\",\"code\":10008}", it.message) }
        // With the original deleted, the edit finds no message and fails with 404.
        interaction.deleteOriginalInteractionResponse(token)
        assertTrue(assertFailsWith<EditOriginalInteractionResponseException> {
            interaction.editOriginalInteractionResponse(EditWebhookMessage(content = "x"), token)
        }.message!!.startsWith("Code: 404, message: {"))
        // A token that was never answered has no webhook, so creating a follow-up also fails with
        // 404.
        assertTrue(assertFailsWith<CreateFollowupMessageException> {
            interaction.createFollowupMessage(ExecuteWebhook(content = "x"), "unknown")
        }.message!!.startsWith("Code: 404, message: {"))
        // A second answer on the same token is refused with 400, because the interaction is
        // already acknowledged.
        val second = assertFailsWith<CreateInteractionResponseException> {
            interaction.createInteractionResponse(InteractionResponse(4, InteractionResponse.Data(content = "Again")), "1", token)
        }
        assertTrue(second.message!!.startsWith("Code: 400, message: {"))
    }
}
