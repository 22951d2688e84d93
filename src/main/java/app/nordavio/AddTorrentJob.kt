/*
 * Sends a torrent link to a NordaVio server and stores the returned hash on the activity. The
 * network call runs on the IO dispatcher, and the activity's torrent fields change only after the
 * hash validates.
 */
package app.nordavio

import io.lift.app.torrent.TorrentSearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import org.json.JSONObject

class AddTorrentJob(
    private val service: ServerEntry,
    private val activity: TorrentSearchActivity,
    private val torrentLink: String,
) {
    suspend fun run() = try {
        activity.session.text = "NordaVio: добавляем раздачу…"
        val encoders = NordaVioClient(service)
        val response: JSONObject = withContext(Dispatchers.IO) {
            encoders.addTorrent(torrentLink)
        }
        val hash = response.optString("hash")
        // matches() needs the whole string to be exactly 40 hex digits, so a missing "hash" key
        // (an empty string from optString) fails here.
        val nordaVioHash = Pattern.compile("[a-fA-F0-9]{40}").matcher(hash).matches()
        if (!nordaVioHash) throw IllegalArgumentException("NordaVio не вернул корректный hash")
        activity.torrentHash = hash
        activity.torrentAdded = true
        activity.pendingTorrent = null
        activity.updateSession()
    } catch (e: CancellationException) { throw e } catch (e: Exception) {
        // Cancellation is rethrown above so the coroutine still stops; other error messages are
        // cut to 180 characters.
        activity.showError("Ошибка NordaVio: ${(e.message ?: "").take(180)}")
    }
}
