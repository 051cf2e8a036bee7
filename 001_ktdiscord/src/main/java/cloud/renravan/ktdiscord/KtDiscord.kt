package cloud.renravan.ktdiscord

import io.ktor.client.statement.HttpResponse

internal const val VERSION = "6.0.0"

// Converts the X-RateLimit-Reset-After header (seconds) to milliseconds.
internal fun rateLimitToMilliseconds(response: HttpResponse): Long {
    return (response.headers["X-RateLimit-Reset-After"]!!.toDouble() * 1000).toLong()
}
