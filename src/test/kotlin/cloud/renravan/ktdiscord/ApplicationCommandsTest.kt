/*
 * Tests the ApplicationCommands client against a local StubServer, covering list, create, get,
 * edit, delete and bulk overwrite for both global and guild scopes. Each test builds its own
 * client with stub.discord() and checks what comes back against what that test alone sent, so the
 * assertions hold only if each such client starts without commands. Failures are checked by
 * exception type and by a message that begins "Code: N, message: " followed by the answer body.
 * The last test runs its own rate-limiting server to check that every job waits out the limit and
 * sends its request again.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit
import cloud.renravan.ktdiscord.applicationcommand.exception.*
import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOption
import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOptionChoice
import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOptionType
import cloud.renravan.ktdiscord.stubs.discordApiStub
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.system.measureTimeMillis

/**
 * JUnit creates a new instance for each test method by default, so ping is rebuilt for every test,
 * while the stub lives in the companion and is shared.
 */
class ApplicationCommandsTest {
    companion object {
        /**
         * One server answers every test in this class and is closed only once, after all of them.
         */
        private val stub = StubServer()

        @JvmStatic
        @AfterAll
        fun stop() = stub.close()
    }

    /**
     * The shared command carries a German name localization and two string options, the first
     * required and the second with one choice, so tests can check that nested fields survive the
     * round trip.
     */
    private val ping = ApplicationCommandCreate(
        name = "ping", description = "Replies with pong", nameLocalizations = mapOf("de" to "pingen"),
        options = arrayOf(ApplicationCommandOption(ApplicationCommandOptionType.STRING, "text", "What to echo", required = true),
            ApplicationCommandOption(ApplicationCommandOptionType.STRING, "tone", "How to echo", choices = arrayOf(ApplicationCommandOptionChoice("Loud", value = "loud"))))
    )

    @Test
    fun `lists global commands, with localizations only when asked`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        commands.createGlobalApplicationCommand(ping)
        // Listed without withLocalizations, the command comes back without nameLocalizations,
        // which decodes as null.
        val plain = commands.getGlobalApplicationCommandsAsync().await()
        assertEquals(listOf("ping"), plain.map { it.name })
        assertNull(plain[0].nameLocalizations)
        // With withLocalizations = true the map returns exactly as it was sent.
        assertEquals(mapOf("de" to "pingen"), commands.getGlobalApplicationCommands(withLocalizations = true)[0].nameLocalizations)
    }

    @Test
    fun `creates a global command, and again by the same name keeps its id`() = runBlocking<Unit> {
        val discord = stub.discord()
        val created = discord.ApplicationCommands().createGlobalApplicationCommand(ping)
        // The created command reports the client's own applicationId.
        assertEquals(discord.applicationId, created.applicationId)
        assertEquals("text", created.options!![0].name)
        assertEquals("loud", created.options!![1].choices!![0].value)
        // Sending a create with the same name again must return the existing id rather than make a
        // second command.
        val again = discord.ApplicationCommands().createGlobalApplicationCommandAsync(ping).await()
        assertEquals(created.id, again.id)
    }

    @Test
    fun `gets a global command`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        val created = commands.createGlobalApplicationCommand(ping)
        assertEquals("Replies with pong", commands.getGlobalApplicationCommand(created.id).description)
    }

    @Test
    fun `edits only the given fields of a global command`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        val created = commands.createGlobalApplicationCommand(ping)
        // Only description is set, so name stays "ping" and both created options stay.
        val edited = commands.editGlobalApplicationCommandAsync(created.id, ApplicationCommandEdit(description = "Pong!")).await()
        assertEquals("Pong!", edited.description)
        assertEquals("ping", edited.name)
        assertEquals(2, edited.options!!.size)
    }

    @Test
    fun `deletes a global command`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        val created = commands.createGlobalApplicationCommand(ping)
        commands.deleteGlobalApplicationCommand(created.id)
        // After the delete the list is empty, since this client made only that one command.
        assertTrue(commands.getGlobalApplicationCommands().isEmpty())
    }

    @Test
    fun `bulk overwrite replaces all global commands`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        // This "old" command must vanish, because a bulk overwrite replaces the whole set.
        commands.createGlobalApplicationCommand(ApplicationCommandCreate(name = "old", description = "Gone"))
        val result = commands.bulkOverwriteGlobalApplicationCommandsAsync(arrayOf(ping, ApplicationCommandCreate(name = "help", description = "Help"))).await()
        // Both the answer and a fresh listing keep the order in which the commands were sent.
        assertEquals(listOf("ping", "help"), result.map { it.name })
        assertEquals(listOf("ping", "help"), commands.getGlobalApplicationCommands().map { it.name })
    }

    @Test
    fun `lists guild commands apart from global ones`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        // The global command must not show up in the guild listing below.
        commands.createGlobalApplicationCommand(ApplicationCommandCreate(name = "global", description = "Everywhere"))
        val guild = commands.Guild("42")
        guild.createGuildApplicationCommand(ping)
        assertEquals(listOf("ping"), guild.getGuildApplicationCommands().map { it.name })
        // Guild listing honours withLocalizations just as the global listing does.
        assertNotNull(guild.getGuildApplicationCommandsAsync(withLocalizations = true).await()[0].nameLocalizations)
    }

    @Test
    fun `creates a guild command`() = runBlocking<Unit> {
        val created = stub.discord().ApplicationCommands().Guild("42").createGuildApplicationCommandAsync(ping).await()
        // A guild command reports the guild id it was created under.
        assertEquals("42", created.guildId)
        assertEquals("ping", created.name)
    }

    @Test
    fun `gets a guild command`() = runBlocking<Unit> {
        val guild = stub.discord().ApplicationCommands().Guild("42")
        val created = guild.createGuildApplicationCommand(ping)
        assertEquals(created.id, guild.getGuildApplicationCommandAsync(created.id).await().id)
    }

    @Test
    fun `edits a guild command`() = runBlocking<Unit> {
        val guild = stub.discord().ApplicationCommands().Guild("42")
        val created = guild.createGuildApplicationCommand(ping)
        val edited = guild.editGuildApplicationCommand(created.id, ApplicationCommandEdit(name = "pong"))
        assertEquals("pong", edited.name)
        // Editing only the name leaves the description from ping as it was.
        assertEquals("Replies with pong", edited.description)
    }

    @Test
    fun `deletes a guild command`() = runBlocking<Unit> {
        val guild = stub.discord().ApplicationCommands().Guild("42")
        val created = guild.createGuildApplicationCommand(ping)
        // Awaiting the Deferred makes sure the delete has finished before the listing below.
        guild.deleteGuildApplicationCommandAsync(created.id).await()
        assertTrue(guild.getGuildApplicationCommands().isEmpty())
    }

    @Test
    fun `bulk overwrite replaces all guild commands`() = runBlocking<Unit> {
        val guild = stub.discord().ApplicationCommands().Guild("42")
        guild.createGuildApplicationCommand(ApplicationCommandCreate(name = "old", description = "Gone"))
        val result = guild.bulkOverwriteGuildApplicationCommands(arrayOf(ping))
        assertEquals(listOf("ping"), result.map { it.name })
        assertEquals(listOf("ping"), guild.getGuildApplicationCommands().map { it.name })
    }

    @Test
    fun `each job throws its own exception with the code and body of a failed answer`() = runBlocking<Unit> {
        val commands = stub.discord().ApplicationCommands()
        val guild = commands.Guild("42")
        // An empty name is refused by the stub with 400, which both create and bulk overwrite must
        // report.
        val unnamed = ApplicationCommandCreate(name = "", description = "No name")
        val failures = listOf(
            assertFailsWith<GetGlobalApplicationCommandException> { commands.getGlobalApplicationCommand("1") },
            assertFailsWith<EditGlobalApplicationCommandException> { commands.editGlobalApplicationCommand("1", ApplicationCommandEdit()) },
            assertFailsWith<DeleteGlobalApplicationCommandException> { commands.deleteGlobalApplicationCommand("1") },
            assertFailsWith<GetGuildApplicationCommandException> { guild.getGuildApplicationCommand("1") },
            assertFailsWith<EditGuildApplicationCommandException> { guild.editGuildApplicationCommand("1", ApplicationCommandEdit()) },
            assertFailsWith<DeleteGuildApplicationCommandException> { guild.deleteGuildApplicationCommand("1") },
        )
        // The id "1" was never created, so every get, edit and delete gets 404 and the stub's JSON
        // body, both echoed in the message.
        failures.forEach { assertTrue(it.message!!.startsWith("Code: 404, message: {\"message\":\"Unknown application command\""), it.message) }
        val invalid = listOf(
            assertFailsWith<CreateGlobalApplicationCommandException> { commands.createGlobalApplicationCommand(unnamed) },
            assertFailsWith<BulkOverwriteGlobalApplicationCommandsException> { commands.bulkOverwriteGlobalApplicationCommands(arrayOf(unnamed)) },
            assertFailsWith<CreateGuildApplicationCommandException> { guild.createGuildApplicationCommand(unnamed) },
            assertFailsWith<BulkOverwriteGuildApplicationCommandsException> { guild.bulkOverwriteGuildApplicationCommands(arrayOf(unnamed)) },
        )
        invalid.forEach { assertTrue(it.message!!.startsWith("Code: 400, message: {"), it.message) }
        // Only the base URL changes, from /api/v10/ to /api/v9/, so the stub answers 404 to list
        // requests, which name no id that could be unknown.
        val unknownRoute = KtDiscord("1", "", stub.baseUrl.replace("/api/v10/", "/api/v9/"))
        assertTrue(assertFailsWith<GetGlobalApplicationCommandsException> { unknownRoute.ApplicationCommands().getGlobalApplicationCommands() }.message!!.startsWith("Code: 404"))
        assertTrue(assertFailsWith<GetGuildApplicationCommandsException> { unknownRoute.ApplicationCommands().Guild("42").getGuildApplicationCommands() }.message!!.startsWith("Code: 404"))
    }

    @Test
    fun `a rate-limited request waits out the limit, is sent again and returns its result`() = runBlocking<Unit> {
        // Counts every request that reaches the server, whether limited or not.
        var limited = 0
        StubServer {
            // The Plugins phase runs before the routes from discordApiStub, so a limited call
            // never reaches them.
            intercept(ApplicationCallPipeline.Plugins) {
                // Every other request is rate limited, so each job's first try is and its retry is not
                if (limited++ % 2 == 0) {
                    // A reset of 0.1 seconds means each retry must come at least 100 ms after its
                    // first try.
                    call.response.header("X-RateLimit-Reset-After", "0.1")
                    call.respondText("{\"message\":\"You are being rate limited.\"}", status = HttpStatusCode.TooManyRequests)
                    // finish stops the pipeline so that the routes do not answer the limited call
                    // a second time.
                    finish()
                }
            }
            discordApiStub()
        }.use { rateLimited ->
            val commands = rateLimited.discord().ApplicationCommands()
            val guild = commands.Guild("42")
            // lateinit lets the lambdas below assign the commands that later jobs need, such as
            // created.id for get, edit and delete.
            lateinit var created: ApplicationCommand
            lateinit var inGuild: ApplicationCommand
            // Jobs run in list order, so create comes before the jobs that use its id.
            val waits = listOf(
                measureTimeMillis { created = commands.createGlobalApplicationCommandAsync(ping).await() },
                measureTimeMillis { commands.getGlobalApplicationCommands() },
                measureTimeMillis { commands.getGlobalApplicationCommand(created.id) },
                measureTimeMillis { commands.editGlobalApplicationCommand(created.id, ApplicationCommandEdit(description = "Pong")) },
                measureTimeMillis { commands.deleteGlobalApplicationCommand(created.id) },
                measureTimeMillis { commands.bulkOverwriteGlobalApplicationCommands(arrayOf(ping)) },
                measureTimeMillis { inGuild = guild.createGuildApplicationCommand(ping) },
                measureTimeMillis { guild.getGuildApplicationCommands() },
                measureTimeMillis { guild.getGuildApplicationCommand(inGuild.id) },
                measureTimeMillis { guild.editGuildApplicationCommand(inGuild.id, ApplicationCommandEdit(description = "Pong")) },
                measureTimeMillis { guild.deleteGuildApplicationCommand(inGuild.id) },
                measureTimeMillis { guild.bulkOverwriteGuildApplicationCommands(arrayOf(ping)) },
            )
            // Twelve jobs each send twice: the count is even (0, 2, 4, ...) on every first try,
            // which is limited, and odd on the retry, which passes, giving 24.
            assertEquals(24, limited)
            assertEquals("ping", created.name)
            // Each job's time must be at least the 100 ms the reset header asked for, which shows
            // the wait came before the retry.
            waits.forEachIndexed { job, millis -> assertTrue(millis >= 100, "job $job retried after $millis ms") }
        }
    }
}
