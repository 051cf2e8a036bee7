/*
 * Builds one Ktor HTTP client set up with Discord's base URL, the bot's Authorization header, a
 * User-Agent and shared JSON settings, and groups API calls into inner classes by area. Each
 * operation is a suspend function that finishes inside the caller's coroutine, and most also have
 * an …Async twin that starts the same work in a private supervisor scope and returns a Deferred.
 * The inner classes use the client and scope of the KtDiscord instance that created them, so
 * callers build them from that instance, for example client.ApplicationCommands().Guild(id).
 * Interaction also turns messages with attached files into multipart bodies, and a top-level
 * helper reads Discord's rate-limit reset header.
 */
package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommand
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit
import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.interaction.response.InteractionResponse
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage
import cloud.renravan.ktdiscord.webhook.ExecuteWebhook
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Put into the User-Agent string that the client sends with every request.
 */
internal const val VERSION = "6.0.0"

// Converts the X-RateLimit-Reset-After header (seconds) to milliseconds.
internal fun rateLimitToMilliseconds(response: HttpResponse): Long {
    return (response.headers["X-RateLimit-Reset-After"]!!.toDouble() * 1000).toLong()
}

/**
 * Both functions would have the same JVM signature, taking one HttpResponse and returning Long, so
 * the extension needs its own JVM name to compile beside the top-level function.
 */
@JvmName("rateLimitToMillisecondsOf") internal fun HttpResponse.rateLimitToMilliseconds(): Long = rateLimitToMilliseconds(this)

/**
 * The library's JSON settings: unknown keys in answers are ignored, null fields are left out of requests,
 * and properties with default values (such as a component's `type`) are written.
 */
internal val ktDiscordJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
}

/**
 * Client for Discord's HTTP API.
 *
 * @param applicationId The id of the bot's application
 * @param token The bot's token
 * @param baseUrl The API's base URL, by default Discord's v10 API
 */
public class KtDiscord(
    public val applicationId: String,
    token: String,
    baseUrl: String = "https://discord.com/api/v10/",
) {
    /**
     * Every request goes through this one client, so the settings below apply to all calls; it is
     * internal so code elsewhere in the module can send requests through it.
     */
    internal val ktorClient: HttpClient = HttpClient(CIO) {
        defaultRequest {
            // Routes are relative, so the base URL must end with a slash to keep its path
            url(baseUrl.trimEnd('/') + "/")
            // The token is a plain constructor parameter and not a property, so it is kept only in
            // this captured setup and sent as "Bot <token>".
            header(HttpHeaders.Authorization, "Bot $token")
        }
        install(UserAgent) {
            // With the current VERSION this gives "DiscordBot (ktdiscord, 6.0.0)".
            agent = "DiscordBot (ktdiscord, $VERSION)"
        }
        install(ContentNegotiation) {
            // Request and response bodies use the same ktDiscordJson settings as the manual
            // encoding in createMultiPartFormDataContent.
            json(ktDiscordJson)
        }
    }

    // Runs the …Async calls
    private val asyncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * An inner class, so it reaches ktorClient and asyncScope of its KtDiscord; the methods come
     * in pairs, a suspend call and an …Async call on the same arguments.
     */
    public inner class ApplicationCommands {
        // coroutineScope suspends the caller until the block ends, rethrows any failure to the
        // caller, and is cancelled along with the caller.
        public suspend fun getGlobalApplicationCommands(withLocalizations: Boolean? = null): Array<ApplicationCommand> =
            coroutineScope(KtDiscordApplicationCommandsGetGlobalApplicationCommandsRequest(this@KtDiscord, this@ApplicationCommands, withLocalizations))

        // Runs in asyncScope and not in the caller's scope, so cancelling the caller does not
        // cancel the request; a failure stays in the Deferred until await and, under the
        // SupervisorJob, does not stop other …Async calls.
        public fun getGlobalApplicationCommandsAsync(withLocalizations: Boolean? = null): Deferred<Array<ApplicationCommand>> =
            asyncScope.async(block = KtDiscordApplicationCommandsGetGlobalApplicationCommandsAsyncClosure(this, withLocalizations))

        public suspend fun createGlobalApplicationCommand(applicationCommand: ApplicationCommandCreate): ApplicationCommand =
            coroutineScope(KtDiscordApplicationCommandsCreateGlobalApplicationCommandRequest(this@KtDiscord, this@ApplicationCommands, applicationCommand))

        public fun createGlobalApplicationCommandAsync(applicationCommand: ApplicationCommandCreate): Deferred<ApplicationCommand> =
            asyncScope.async(block = KtDiscordApplicationCommandsCreateGlobalApplicationCommandAsyncClosure(this, applicationCommand))

        public suspend fun getGlobalApplicationCommand(commandId: String): ApplicationCommand =
            coroutineScope(KtDiscordApplicationCommandsGetGlobalApplicationCommandRequest(this@KtDiscord, commandId, this@ApplicationCommands))

        public fun getGlobalApplicationCommandAsync(commandId: String): Deferred<ApplicationCommand> =
            asyncScope.async(block = KtDiscordApplicationCommandsGetGlobalApplicationCommandAsyncClosure(this, commandId))

        public suspend fun editGlobalApplicationCommand(commandId: String, applicationCommand: ApplicationCommandEdit): ApplicationCommand =
            coroutineScope(KtDiscordApplicationCommandsEditGlobalApplicationCommandRequest(this@KtDiscord, commandId, this@ApplicationCommands, applicationCommand))

        public fun editGlobalApplicationCommandAsync(commandId: String, applicationCommand: ApplicationCommandEdit): Deferred<ApplicationCommand> =
            asyncScope.async(block = KtDiscordApplicationCommandsEditGlobalApplicationCommandAsyncClosure(this, commandId, applicationCommand))

        public suspend fun deleteGlobalApplicationCommand(commandId: String): Unit =
            coroutineScope(KtDiscordApplicationCommandsDeleteGlobalApplicationCommandRequest(this@KtDiscord, commandId, this@ApplicationCommands))

        public fun deleteGlobalApplicationCommandAsync(commandId: String): Deferred<Unit> =
            asyncScope.async(block = KtDiscordApplicationCommandsDeleteGlobalApplicationCommandAsyncClosure(this, commandId))

        public suspend fun bulkOverwriteGlobalApplicationCommands(applicationCommands: Array<ApplicationCommandCreate>): Array<ApplicationCommand> =
            coroutineScope(KtDiscordApplicationCommandsBulkOverwriteGlobalApplicationCommandsRequest(this@KtDiscord, this@ApplicationCommands, applicationCommands))

        public fun bulkOverwriteGlobalApplicationCommandsAsync(applicationCommands: Array<ApplicationCommandCreate>): Deferred<Array<ApplicationCommand>> =
            asyncScope.async(block = KtDiscordApplicationCommandsBulkOverwriteGlobalApplicationCommandsAsyncClosure(this, applicationCommands))

        // Holds one guildId for all of its calls, so use one instance per guild; as an inner class
        // of ApplicationCommands it is made from an existing ApplicationCommands instance.
        public inner class Guild(public val guildId: String) {
            public suspend fun getGuildApplicationCommands(withLocalizations: Boolean? = null): Array<ApplicationCommand> =
                coroutineScope(KtDiscordApplicationCommandsGuildGetGuildApplicationCommandsRequest(this@KtDiscord, this@Guild, withLocalizations))

            public fun getGuildApplicationCommandsAsync(withLocalizations: Boolean? = null): Deferred<Array<ApplicationCommand>> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildGetGuildApplicationCommandsAsyncClosure(this, withLocalizations))

            public suspend fun createGuildApplicationCommand(applicationCommand: ApplicationCommandCreate): ApplicationCommand =
                coroutineScope(KtDiscordApplicationCommandsGuildCreateGuildApplicationCommandRequest(this@KtDiscord, this@Guild, applicationCommand))

            public fun createGuildApplicationCommandAsync(applicationCommand: ApplicationCommandCreate): Deferred<ApplicationCommand> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildCreateGuildApplicationCommandAsyncClosure(this, applicationCommand))

            public suspend fun getGuildApplicationCommand(commandId: String): ApplicationCommand =
                coroutineScope(KtDiscordApplicationCommandsGuildGetGuildApplicationCommandRequest(this@KtDiscord, this@Guild, commandId))

            public fun getGuildApplicationCommandAsync(commandId: String): Deferred<ApplicationCommand> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildGetGuildApplicationCommandAsyncClosure(this, commandId))

            public suspend fun editGuildApplicationCommand(commandId: String, applicationCommand: ApplicationCommandEdit): ApplicationCommand =
                coroutineScope(KtDiscordApplicationCommandsGuildEditGuildApplicationCommandRequest(this@KtDiscord, this@Guild, commandId, applicationCommand))

            public fun editGuildApplicationCommandAsync(commandId: String, applicationCommand: ApplicationCommandEdit): Deferred<ApplicationCommand> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildEditGuildApplicationCommandAsyncClosure(this, commandId, applicationCommand))

            public suspend fun deleteGuildApplicationCommand(commandId: String): Unit =
                coroutineScope(KtDiscordApplicationCommandsGuildDeleteGuildApplicationCommandRequest(this@KtDiscord, this@Guild, commandId))

            public fun deleteGuildApplicationCommandAsync(commandId: String): Deferred<Unit> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildDeleteGuildApplicationCommandAsyncClosure(this, commandId))

            public suspend fun bulkOverwriteGuildApplicationCommands(applicationCommands: Array<ApplicationCommandCreate>): Array<ApplicationCommand> =
                coroutineScope(KtDiscordApplicationCommandsGuildBulkOverwriteGuildApplicationCommandsRequest(this@KtDiscord, this@Guild, applicationCommands))

            public fun bulkOverwriteGuildApplicationCommandsAsync(applicationCommands: Array<ApplicationCommandCreate>): Deferred<Array<ApplicationCommand>> =
                asyncScope.async(block = KtDiscordApplicationCommandsGuildBulkOverwriteGuildApplicationCommandsAsyncClosure(this, applicationCommands))
        }
    }

    /**
     * Keeps no interaction state; every call takes the interaction token, and ids where needed, as
     * arguments.
     */
    public inner class Interaction {
        public suspend fun createInteractionResponse(interactionResponse: InteractionResponse, interactionId: String, interactionToken: String): Unit =
            coroutineScope(KtDiscordInteractionCreateInteractionResponseRequest(this@KtDiscord, interactionId, interactionToken, this@Interaction, interactionResponse))

        public fun createInteractionResponseAsync(interactionResponse: InteractionResponse, interactionId: String, interactionToken: String): Deferred<Unit> =
            asyncScope.async(block = KtDiscordInteractionCreateInteractionResponseAsyncClosure(this, interactionResponse, interactionId, interactionToken))

        public suspend fun getOriginalInteractionResponse(interactionToken: String): Message =
            coroutineScope(KtDiscordInteractionGetOriginalInteractionResponseRequest(this@KtDiscord, interactionToken, this@Interaction))

        public fun getOriginalInteractionResponseAsync(interactionToken: String): Deferred<Message> =
            asyncScope.async(block = KtDiscordInteractionGetOriginalInteractionResponseAsyncClosure(this, interactionToken))

        public suspend fun editOriginalInteractionResponse(editWebhookMessage: EditWebhookMessage, interactionToken: String): Message =
            coroutineScope(KtDiscordInteractionEditOriginalInteractionResponseRequest(editWebhookMessage, this@KtDiscord, interactionToken, this@Interaction))

        public fun editOriginalInteractionResponseAsync(editWebhookMessage: EditWebhookMessage, interactionToken: String): Deferred<Message> =
            asyncScope.async(block = KtDiscordInteractionEditOriginalInteractionResponseAsyncClosure(this, editWebhookMessage, interactionToken))

        /**
         * Unlike the wrapped calls, this awaits a suspend helper directly, so it runs in the
         * caller's own coroutine with no extra scope.
         */
        public suspend fun deleteOriginalInteractionResponse(interactionToken: String): Unit =
            deleteOriginalInteractionResponseRequest(this@KtDiscord, this, interactionToken)

        /**
         * Also calls its helper directly with no coroutineScope, like
         * deleteOriginalInteractionResponse.
         */
        public suspend fun createFollowupMessage(executeWebhook: ExecuteWebhook, interactionToken: String): Message =
            createFollowupMessageRequest(this@KtDiscord, executeWebhook, interactionToken, this)

        /**
         * Starts in asyncScope like the other …Async calls, but through a lambda that calls a
         * suspend helper instead of a prepared block.
         */
        public fun createFollowupMessageAsync(executeWebhook: ExecuteWebhook, interactionToken: String): Deferred<Message> =
            asyncScope.async { createFollowupMessageAsyncSuspend(this@Interaction, executeWebhook, interactionToken) }

        /**
         * messageId comes first here but after interactionToken in editFollowupMessage and
         * deleteFollowupMessage; both are Strings, so swapped arguments still compile.
         */
        public suspend fun getFollowupMessage(messageId: String, interactionToken: String): Message =
            coroutineScope(KtDiscordInteractionGetFollowupMessageRequest(this@KtDiscord, interactionToken, messageId, this@Interaction))

        public fun getFollowupMessageAsync(messageId: String, interactionToken: String): Deferred<Message> =
            asyncScope.async(block = KtDiscordInteractionGetFollowupMessageAsyncClosure(this, messageId, interactionToken))

        /**
         * Calls its helper directly in the caller's coroutine, while its Async twin goes through
         * asyncScope.
         */
        public suspend fun editFollowupMessage(editWebhookMessage: EditWebhookMessage, interactionToken: String, messageId: String): Message =
            editFollowupMessageRequest(this@KtDiscord, this, interactionToken, messageId, editWebhookMessage)

        public fun editFollowupMessageAsync(editWebhookMessage: EditWebhookMessage, interactionToken: String, messageId: String): Deferred<Message> =
            asyncScope.async(block = KtDiscordInteractionEditFollowupMessageAsyncClosure(this, editWebhookMessage, interactionToken, messageId))

        public suspend fun deleteFollowupMessage(interactionToken: String, messageId: String): Unit =
            coroutineScope(KtDiscordInteractionDeleteFollowupMessageRequest(this@KtDiscord, interactionToken, messageId, this@Interaction))

        public fun deleteFollowupMessageAsync(interactionToken: String, messageId: String): Deferred<Unit> =
            asyncScope.async(block = KtDiscordInteractionDeleteFollowupMessageAsyncClosure(this, interactionToken, messageId))

        /**
         * Builds the multipart body Discord reads for a message with files: a `payload_json` part holding the
         * message's JSON, and one `files[n]` part per file with its name and bytes.
         */
        internal fun createMultiPartFormDataContent(executeWebhook: ExecuteWebhook): MultiPartFormDataContent =
            multiPartFormDataContent(ktDiscordJson.encodeToString(ExecuteWebhook.serializer(), executeWebhook), executeWebhook.files!!)

        /**
         * Same as the ExecuteWebhook overload; the !! means it may only be called when files is
         * not null, and otherwise throws.
         */
        internal fun createMultiPartFormDataContent(editWebhookMessage: EditWebhookMessage): MultiPartFormDataContent =
            multiPartFormDataContent(ktDiscordJson.encodeToString(EditWebhookMessage.serializer(), editWebhookMessage), editWebhookMessage.files!!)

        /**
         * Each file is read fully into memory with readBytes while the body is being built, so a
         * read error is thrown here before any request is sent. Parts are numbered from zero in
         * array order, so two files give files[0] and files[1], and an empty array gives only the
         * payload_json part.
         */
        private fun multiPartFormDataContent(payloadJson: String, files: Array<File>) = MultiPartFormDataContent(formData {
            // The content type marks this part as JSON text and not as form text.
            append("payload_json", payloadJson, Headers.build { append(HttpHeaders.ContentType, "application/json") })
            files.forEachIndexed { index, file ->
                append("files[$index]", file.readBytes(), Headers.build {
                    // Only the last path segment is sent, so /tmp/shot.png appears as
                    // filename="shot.png".
                    append(HttpHeaders.ContentDisposition, "filename=\"${file.name}\"")
                })
            }
        })
    }
}
