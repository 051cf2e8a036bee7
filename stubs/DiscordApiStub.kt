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
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.server.request.contentType
import io.ktor.server.request.receiveMultipart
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
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.Instant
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

private suspend fun ApplicationCall.receiveJson(): JsonElement = Json.parseToJsonElement(receiveText())

fun Application.discordApiStub() {
    val commands = CommandStore()
    val webhooks = WebhookStore()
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
            post("/interactions/{interaction}/{token}/callback") {
                webhooks.respond(call.parameters["token"]!!, call.receiveJson().jsonObject)
                call.respond(HttpStatusCode.NoContent)
            }
            webhookRoutes(webhooks)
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

/** The routes of an interaction's webhook: its original response and its follow-up messages. */
private fun Route.webhookRoutes(store: WebhookStore) {
    route("/webhooks/{application}/{token}") {
        fun ApplicationCall.webhook() = store.webhook(parameters["token"]!!)
        suspend fun ApplicationCall.respondMessage(message: JsonObject) =
            respondJson(store.asSentBy(parameters["application"]!!, message))

        post {
            val (body, files) = call.receiveMessage()
            call.respondMessage(call.webhook().createFollowup(body, files))
        }
        route("/messages/{message}") {
            get {
                call.respondMessage(call.webhook().message(call.parameters["message"]!!))
            }
            patch {
                val (body, files) = call.receiveMessage()
                call.respondMessage(call.webhook().edit(call.parameters["message"]!!, body, files))
            }
            delete {
                call.webhook().delete(call.parameters["message"]!!)
                call.respond(HttpStatusCode.NoContent)
            }
        }
    }
}

/** A file sent with a message: its name and size in bytes. */
internal class UploadedFile(val filename: String, val size: Int)

/** A message's JSON fields and its files, sent as JSON or as a multipart form with a payload_json part. */
private suspend fun ApplicationCall.receiveMessage(): Pair<JsonObject, List<UploadedFile>> {
    if (request.contentType().match(ContentType.MultiPart.FormData)) {
        var body = JsonObject(emptyMap())
        val files = mutableListOf<UploadedFile>()
        receiveMultipart().forEachPart { part ->
            when {
                part is PartData.FileItem -> files += UploadedFile(part.originalFileName!!, part.streamProvider().use { it.readBytes() }.size)
                part is PartData.FormItem && part.name == "payload_json" -> body = Json.parseToJsonElement(part.value).jsonObject
            }
            part.dispose()
        }
        return body to files
    }
    return receiveJson().jsonObject to emptyList()
}

/** Interactions answered so far and their messages, in memory, by interaction token. */
internal class WebhookStore {
    private val webhooks = HashMap<String, Webhook>()

    fun webhook(token: String): Webhook = synchronized(this) {
        webhooks[token] ?: throw ApiError(HttpStatusCode.NotFound, 10015, "Unknown Webhook")
    }

    /** The first response to an interaction; a message (type 4) or a deferred one (type 5) becomes its original message. */
    fun respond(token: String, response: JsonObject): Unit = synchronized(this) {
        if (token in webhooks) throw ApiError(HttpStatusCode.BadRequest, 40060, "Interaction has already been acknowledged.")
        val data = response["data"] as? JsonObject ?: JsonObject(emptyMap())
        webhooks[token] = Webhook(snowflake()).apply {
            when (response["type"]?.jsonPrimitive?.intOrNull) {
                4 -> original = newMessage(data, emptyList())
                5 -> original = newMessage(JsonObject(data.filterKeys { it == "flags" }), emptyList())
            }
        }
    }

    /** A stored message as the API shows it, sent by the application's webhook. */
    fun asSentBy(applicationId: String, message: JsonObject) = JsonObject(message + mapOf(
        "author" to buildJsonObject {
            put("id", JsonPrimitive(applicationId))
            put("username", JsonPrimitive("bot"))
            put("discriminator", JsonPrimitive("0000"))
            put("bot", JsonPrimitive(true))
        },
        "webhook_id" to JsonPrimitive(applicationId),
        "application_id" to JsonPrimitive(applicationId),
    ))
}

/** One interaction's webhook: its original message and its follow-ups, in one channel. */
internal class Webhook(private val channelId: String) {
    var original: JsonObject? = null
    private val followups = LinkedHashMap<String, JsonObject>()

    fun createFollowup(body: JsonObject, files: List<UploadedFile>): JsonObject = synchronized(this) {
        newMessage(body, files).also { followups[it.id] = it }
    }

    /** The follow-up of that id, or the original response for "@original". */
    fun message(id: String): JsonObject = synchronized(this) {
        (if (id == "@original") original else followups[id]) ?: throw ApiError(HttpStatusCode.NotFound, 10008, "Unknown Message")
    }

    /** Changes only the fields given; files are added to the attachments. */
    fun edit(id: String, body: JsonObject, files: List<UploadedFile>): JsonObject = synchronized(this) {
        val message = message(id)
        val edited = JsonObject(message + body.filterKeys { it in MESSAGE_FIELDS } + mapOf(
            "attachments" to JsonArray(message["attachments"]!!.jsonArray + attachments(files)),
            "edited_timestamp" to JsonPrimitive(Instant.now().toString()),
        ))
        if (id == "@original") original = edited else followups[id] = edited
        edited
    }

    fun delete(id: String): Unit = synchronized(this) {
        message(id)
        if (id == "@original") original = null else followups.remove(id)
    }

    fun newMessage(body: JsonObject, files: List<UploadedFile>) = buildJsonObject {
        put("id", JsonPrimitive(snowflake()))
        put("channel_id", JsonPrimitive(channelId))
        put("content", JsonPrimitive(""))
        put("timestamp", JsonPrimitive(Instant.now().toString()))
        put("edited_timestamp", JsonNull)
        put("tts", JsonPrimitive(false))
        put("mention_everyone", JsonPrimitive(false))
        put("mentions", JsonArray(emptyList()))
        put("mention_roles", JsonArray(emptyList()))
        put("embeds", JsonArray(emptyList()))
        put("components", JsonArray(emptyList()))
        put("pinned", JsonPrimitive(false))
        put("type", JsonPrimitive(0))
        put("flags", JsonPrimitive(0))
        body.filterKeys { it in MESSAGE_FIELDS }.forEach { (key, value) -> put(key, value) }
        put("attachments", JsonArray(attachments(files)))
    }

    private fun attachments(files: List<UploadedFile>) = files.map { file ->
        val id = snowflake()
        buildJsonObject {
            put("id", JsonPrimitive(id))
            put("filename", JsonPrimitive(file.filename))
            put("size", JsonPrimitive(file.size))
            put("url", JsonPrimitive("/attachments/$channelId/$id/${file.filename}"))
            put("proxy_url", JsonPrimitive("/attachments/$channelId/$id/${file.filename}"))
        }
    }

    private val JsonObject.id get() = this["id"]!!.jsonPrimitive.content

    private companion object {
        /** The fields of a message that a request may set. */
        val MESSAGE_FIELDS = setOf("content", "tts", "embeds", "components", "flags")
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
