/*
 * A short use of the library against the stand-in for Discord's API (stubs/): start the stand-in, then run this
 * with its base URL (see README.md). It manages slash commands, decodes an interaction as Discord would post it,
 * answers it and sends follow-ups, printing each result.
 */
package cloud.renravan.ktdiscord.example

import cloud.renravan.ktdiscord.KtDiscord
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandCreate
import cloud.renravan.ktdiscord.applicationcommand.ApplicationCommandEdit
import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOption
import cloud.renravan.ktdiscord.applicationcommand.option.ApplicationCommandOptionType
import cloud.renravan.ktdiscord.channel.embed.Embed
import cloud.renravan.ktdiscord.channel.embed.EmbedField
import cloud.renravan.ktdiscord.channel.message.Message
import cloud.renravan.ktdiscord.deleteOriginalInteractionResponseAsync
import cloud.renravan.ktdiscord.interaction.Interaction
import cloud.renravan.ktdiscord.interaction.applicationcommand.ApplicationCommandData
import cloud.renravan.ktdiscord.interaction.response.InteractionResponse
import cloud.renravan.ktdiscord.webhook.EditWebhookMessage
import cloud.renravan.ktdiscord.webhook.ExecuteWebhook
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.UUID

/**
 * Renders a message as one line from its id, content, embed titles and attachment file names. A
 * message with content Hi, one embed titled Dice and no attachments gives content='Hi'
 * embeds=[Dice] attachments=[] after its id.
 */
private fun Message.summary() =
    "id=$id content='$content' embeds=${embeds.map { it.title }} attachments=${attachments.map { it.filename }}"

/**
 * runBlocking keeps main alive until every suspend call below has finished; the calls run one
 * after another, so each step sees the state the previous one left.
 */
fun main(args: Array<String>): Unit = runBlocking {
    // The first argument, if given, replaces the default base URL. The application id matches the
    // application_id in the sample interaction below.
    val discord = KtDiscord("100", "example-token", args.firstOrNull() ?: "http://127.0.0.1:8080/api/v10/")
    val commands = discord.ApplicationCommands()
    // Guild commands are scoped to guild 300, the same guild_id the sample interaction carries.
    val guild = commands.Guild("300")
    // One required integer option named times; both bulk overwrites reuse this definition.
    val roll = ApplicationCommandCreate(
        name = "roll", description = "Rolls dice",
        options = arrayOf(ApplicationCommandOption(ApplicationCommandOptionType.INTEGER, "times", "How many dice", required = true))
    )

    // Slash commands, global and in a guild
    val global = commands.createGlobalApplicationCommand(roll)
    println("created global command: ${global.id} ${global.name}")
    // Each Async call is awaited at once, so here it behaves like its plain counterpart.
    val inGuild = guild.createGuildApplicationCommandAsync(ApplicationCommandCreate(name = "setup", description = "Sets up")).await()
    println("created guild command: ${inGuild.id} ${inGuild.name} in guild ${inGuild.guildId}")
    println("global commands: ${commands.getGlobalApplicationCommands().map { it.name }}")
    println("guild commands: ${guild.getGuildApplicationCommandsAsync().await().map { it.name }}")
    println("got global command: ${commands.getGlobalApplicationCommand(global.id).description}")
    println("got guild command: ${guild.getGuildApplicationCommand(inGuild.id).description}")
    // An ApplicationCommandEdit sets only the fields to change: the description here, the name on
    // the next line.
    println("edited global command: ${commands.editGlobalApplicationCommandAsync(global.id, ApplicationCommandEdit(description = "Rolls six-sided dice")).await().description}")
    println("edited guild command: ${guild.editGuildApplicationCommand(inGuild.id, ApplicationCommandEdit(name = "configure")).name}")
    // Passes the complete global set, roll and help, in one request.
    val overwritten = commands.bulkOverwriteGlobalApplicationCommands(arrayOf(roll, ApplicationCommandCreate(name = "help", description = "Shows help")))
    println("bulk-overwrote global commands: ${overwritten.map { "${it.id} ${it.name}" }}")
    println("bulk-overwrote guild commands: ${guild.bulkOverwriteGuildApplicationCommands(arrayOf(roll)).map { "${it.id} ${it.name}" }}")
    // Deletes whichever command the overwrite result lists last.
    commands.deleteGlobalApplicationCommand(overwritten.last().id)
    // The guild list is fetched again and its first entry deleted; the overwrite above sent that
    // guild only roll.
    guild.deleteGuildApplicationCommandAsync(guild.getGuildApplicationCommands().first().id).await()
    println("after deleting: global ${commands.getGlobalApplicationCommands().map { it.name }}, guild ${guild.getGuildApplicationCommands().map { it.name }}")

    // An interaction as Discord posts it when a user runs /roll times:2
    val posted = """{"id":"${System.nanoTime()}","application_id":"100","type":2,"token":"${UUID.randomUUID()}","version":1,
        "guild_id":"300","channel_id":"400","data":{"id":"${global.id}","name":"roll","type":1,
        "options":[{"name":"times","type":4,"value":2}]},"member":{"user":{"id":"500","username":"alice","discriminator":"0"},
        "roles":[],"joined_at":"2024-01-01T00:00:00+00:00","deaf":false,"mute":false}}"""
    // Parses the raw JSON as posted; its id and token change on each run, taken from nanoTime and
    // a random UUID.
    val interaction = Interaction.decode(posted)
    // The cast throws ClassCastException if data decodes to any other interaction data type.
    val data = interaction.data as ApplicationCommandData
    // The !! operators throw NullPointerException when options, member or its user are absent; the
    // sample supplies all three.
    println("decoded interaction ${interaction.id}: /${data.name} ${data.options!!.map { "${it.name}=${it.value}" }} from ${interaction.member!!.user!!.username}")

    // Answering it, and follow-ups
    val answers = discord.Interaction()
    // Every response and follow-up call below is addressed by this token; only the initial
    // response also needs the interaction id.
    val token = interaction.token
    val embed = Embed(title = "Dice", fields = arrayOf(EmbedField("Rolled", "3, 5")))
    // Arguments are the response, then the interaction id, then the token.
    answers.createInteractionResponse(InteractionResponse(4, InteractionResponse.Data(content = "Rolling…", embeds = arrayOf(embed))), interaction.id, token)
    println("original response: ${answers.getOriginalInteractionResponse(token).summary()}")
    // A two-line temp file, removed when the JVM exits, to attach to the edit.
    val log = File(System.getProperty("java.io.tmpdir"), "rolls.txt").apply { writeText("3\n5\n"); deleteOnExit() }
    // Setting files makes the edit go out as a multipart form instead of JSON.
    val edited = answers.editOriginalInteractionResponseAsync(EditWebhookMessage(content = "Rolled 8", files = arrayOf(log)), token).await()
    println("edited original response: ${edited.summary()}")
    val followup = answers.createFollowupMessage(ExecuteWebhook(content = "Roll again?", embeds = arrayOf(embed)), token)
    println("follow-up: ${followup.summary()}")
    println("got follow-up: ${answers.getFollowupMessageAsync(followup.id, token).await().summary()}")
    // The token comes before the follow-up's message id, as in the delete below.
    println("edited follow-up: ${answers.editFollowupMessage(EditWebhookMessage(content = "Rolled again: 4"), token, followup.id).summary()}")
    answers.deleteFollowupMessageAsync(token, followup.id).await()
    println("deleted follow-up ${followup.id}")
    answers.deleteOriginalInteractionResponseAsync(token)
    println("deleted original response")
}
