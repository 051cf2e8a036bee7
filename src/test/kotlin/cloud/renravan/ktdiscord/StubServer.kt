package cloud.renravan.ktdiscord

import cloud.renravan.ktdiscord.stubs.discordApiStub
import io.ktor.server.application.Application
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger

/** The stand-in for Discord's API on a free port of 127.0.0.1, and clients pointed at it. */
internal class StubServer(module: Application.() -> Unit = Application::discordApiStub) : AutoCloseable {
    private val engine: ApplicationEngine = embeddedServer(CIO, port = 0, host = "127.0.0.1", module = module).start()
    val baseUrl = "http://127.0.0.1:${runBlocking { engine.resolvedConnectors().first().port }}/api/v10/"
    private val applications = AtomicInteger()

    /** A client of an application of its own, so that tests don't see each other's commands. */
    fun discord() = KtDiscord("10${applications.incrementAndGet()}", "test-token", baseUrl)

    override fun close() = engine.stop(0, 0)
}
