/*
 * Stand-in for Discord's HTTP API (v10): Discord can't be reached here, so tests, the example and runs on this
 * machine talk to this small replacement instead. It serves, under /api/v10/, only the routes this library calls,
 * written from the library's callers, and keeps everything in memory. It is not Discord: no gateway, no
 * permissions, no real rate limits.
 *
 * Run it with a port: DiscordApiStubKt 8080 (see README.md).
 */
package cloud.renravan.ktdiscord.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.concurrent.atomic.AtomicLong

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    println("Discord API stand-in on http://127.0.0.1:$port/api/v10/")
    embeddedServer(CIO, port = port, host = "127.0.0.1", module = Application::discordApiStub).start(wait = true)
}

private val sequence = AtomicLong()

/** A snowflake-like id: milliseconds since Discord's epoch, shifted, with a counter in the low bits. */
internal fun snowflake(): String =
    (((System.currentTimeMillis() - 1420070400000L) shl 22) or (sequence.incrementAndGet() and 0x3FFFFF)).toString()

/** Thrown by a handler to answer with Discord's JSON error body. */
internal class ApiError(val status: HttpStatusCode, val code: Int, override val message: String) : Exception(message)

internal suspend fun ApplicationCall.respondJson(body: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(body.toString(), ContentType.Application.Json, status)

private suspend fun ApplicationCall.receiveJson(): JsonElement = kotlinx.serialization.json.Json.parseToJsonElement(receiveText())

fun Application.discordApiStub() {
    val commands = CommandStore()
    routing {
        route("/api/v10") {
            intercept(ApplicationCallPipeline.Plugins) {
                try {
                    proceed()
                } catch (error: ApiError) {
                    call.respondJson(buildJsonObject {
                        put("message", JsonPrimitive(error.message))
                        put("code", JsonPrimitive(error.code))
                    }, error.status)
                    finish()
                }
            }
            route("/applications/{application}") {
                intercept(ApplicationCallPipeline.Plugins) {
                    if (call.request.headers[HttpHeaders.Authorization]?.startsWith("Bot ") != true) {
                        throw ApiError(HttpStatusCode.Unauthorized, 0, "401: Unauthorized")
                    }
                }
                commandRoutes(commands)
                route("/guilds/{guild}") { commandRoutes(commands) }
            }
        }
    }
}

/** The slash-command routes of one scope: the application's global commands, or one guild's. */
private fun Route.commandRoutes(store: CommandStore) {
    fun ApplicationCall.scope() = CommandScope(parameters["application"]!!, parameters["guild"])

    route("/commands") {
        get {
            val withLocalizations = call.request.queryParameters["with_localizations"].let { it == "1" || it == "true" }
            call.respondJson(JsonArray(store.list(call.scope(), withLocalizations)))
        }
        post {
            val (command, created) = store.create(call.scope(), call.receiveJson().jsonObject)
            call.respondJson(command, if (created) HttpStatusCode.Created else HttpStatusCode.OK)
        }
        put {
            call.respondJson(JsonArray(store.overwrite(call.scope(), call.receiveJson().jsonArray.map { it.jsonObject })))
        }
        get("/{command}") {
            call.respondJson(store.get(call.scope(), call.parameters["command"]!!))
        }
        patch("/{command}") {
            call.respondJson(store.edit(call.scope(), call.parameters["command"]!!, call.receiveJson().jsonObject))
        }
        delete("/{command}") {
            store.delete(call.scope(), call.parameters["command"]!!)
            call.respond(HttpStatusCode.NoContent)
        }
    }
}

internal data class CommandScope(val applicationId: String, val guildId: String?)

/** Application commands kept in memory, per application and per guild, in the order they were made. */
internal class CommandStore {
    private val scopes = HashMap<CommandScope, LinkedHashMap<String, JsonObject>>()

    private fun commands(scope: CommandScope) = scopes.getOrPut(scope) { LinkedHashMap() }

    fun list(scope: CommandScope, withLocalizations: Boolean): List<JsonObject> = synchronized(this) {
        commands(scope).values.map { command ->
            if (withLocalizations) command
            else JsonObject(command - "name_localizations" - "description_localizations")
        }
    }

    /** Creates a command, or overwrites the one of the same name and keeps its id; the flag tells which. */
    fun create(scope: CommandScope, body: JsonObject): Pair<JsonObject, Boolean> = synchronized(this) {
        validate(body)
        val existing = commands(scope).values.firstOrNull { it["name"] == body["name"] }
        val command = build(scope, existing?.get("id")?.jsonPrimitive?.content ?: snowflake(), body)
        commands(scope)[command.id] = command
        command to (existing == null)
    }

    fun get(scope: CommandScope, id: String): JsonObject = synchronized(this) {
        commands(scope)[id] ?: throw ApiError(HttpStatusCode.NotFound, 10063, "Unknown application command")
    }

    /** Changes only the fields given. */
    fun edit(scope: CommandScope, id: String, body: JsonObject): JsonObject = synchronized(this) {
        val command = get(scope, id)
        if ("name" in body) validate(body)
        build(scope, id, JsonObject(command + body)).also { commands(scope)[id] = it }
    }

    fun delete(scope: CommandScope, id: String): Unit = synchronized(this) {
        commands(scope).remove(id) ?: throw ApiError(HttpStatusCode.NotFound, 10063, "Unknown application command")
    }

    /** Replaces the whole set; a command whose name was already there keeps its id. */
    fun overwrite(scope: CommandScope, bodies: List<JsonObject>): List<JsonObject> = synchronized(this) {
        bodies.forEach(::validate)
        val old = commands(scope).values.associateBy { it["name"] }
        val new = bodies.map { build(scope, old[it["name"]]?.id ?: snowflake(), it) }
        commands(scope).clear()
        new.forEach { commands(scope)[it.id] = it }
        new
    }

    private val JsonObject.id get() = this["id"]!!.jsonPrimitive.content

    private fun validate(body: JsonObject) {
        val name = (body["name"] as? JsonPrimitive)?.contentOrNull
        if (name.isNullOrEmpty() || name.length > 32) {
            throw ApiError(HttpStatusCode.BadRequest, 50035, "Invalid Form Body: name must be 1 to 32 characters")
        }
    }

    private fun build(scope: CommandScope, id: String, body: JsonObject) = buildJsonObject {
        put("type", JsonPrimitive(1))
        put("description", JsonPrimitive(""))
        body.forEach { (key, value) -> put(key, value) }
        put("id", JsonPrimitive(id))
        put("application_id", JsonPrimitive(scope.applicationId))
        scope.guildId?.let { put("guild_id", JsonPrimitive(it)) }
        put("version", JsonPrimitive(snowflake()))
    }
}
