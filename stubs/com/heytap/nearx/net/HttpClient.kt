// Stand-in for the nearx network library's HTTP client: plain HTTP through HttpURLConnection.
package com.heytap.nearx.net

import java.net.HttpURLConnection
import java.net.URL

class HttpClient {
    class Response(val code: Int, val body: ByteArray)

    /** GETs [url], or POSTs [body] as JSON to it. */
    fun execute(url: String, body: ByteArray? = null): Response {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        try {
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            return Response(code, stream?.use { it.readBytes() } ?: ByteArray(0))
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
