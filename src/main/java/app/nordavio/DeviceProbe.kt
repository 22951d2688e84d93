/*
 * Checks whether a matching server runs on this device by requesting its local echo endpoint and
 * matching the reply text; it returns a Found for it, or null.
 */
package app.nordavio

import java.net.HttpURLConnection
import java.net.URL

suspend fun probe(): Found? {
    val url = URL("http://127.0.0.1:8090/echo")
    val conn = (url.openConnection() as HttpURLConnection)
    return try {
        conn.connectTimeout = 1500
        conn.readTimeout = 1500
        conn.instanceFollowRedirects = false
        if (conn.responseCode == 200) {
            // Only the first chunk of the reply is inspected
            val body = conn.inputStream.bufferedReader().use { reader ->
                val buffer = CharArray(128)
                val read = reader.read(buffer)
                // read gives -1 at end of stream, so an empty reply becomes an empty string and
                // fails the match.
                if (read > 0) String(buffer, 0, read).trim() else ""
            }
            // Matching ignores case.
            if (body.contains("MatriX", true) || body.contains("NordaVio", true)) {
                return Found("На этом устройстве", "http://127.0.0.1:8090")
            }
        }
        null
    } catch (_: Exception) {
        null
    } finally {
        conn.disconnect()
    }
}
