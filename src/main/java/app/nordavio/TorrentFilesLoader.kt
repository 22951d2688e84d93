/*
 * Polls a client built from the server entry for this hash's metadata every 1.5 seconds and turns
 * its file_stats into an index/name/size list passed to showFiles. Polling stops by returning once
 * at least one usable file exists, silently when the activity's flags stop allowing it, or by the
 * time check throwing. Failures other than cancellation show an error only while NordaVio is still
 * running and not stopped.
 */
package app.nordavio

import android.os.SystemClock
import android.view.View
import io.lift.app.torrent.TorrentSearchActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// Polls NordaVio until the torrent metadata lists its files, giving up after 90 seconds.
suspend fun CoroutineScope.loadTorrentFiles(apiClient: ServerEntry, activity: TorrentSearchActivity, hash: String) {
    try {
            val client = NordaVioClient(apiClient)
            val start = SystemClock.elapsedRealtime()

            // All four conditions are re-read on each pass, so the activity can end polling
            // between requests, and the loop then exits without any message.
            while (isActive && activity.nordaVioRunning && !activity.nordaVioStopped && activity.shouldPoll()) {
                // The blocking request runs on the IO dispatcher, keeping the caller's thread
                // free.
                val metadata: JSONObject = withContext(Dispatchers.IO) { client.getTorrent(hash) }
                val stats = metadata.optJSONArray("file_stats")

                if (stats != null && stats.length() > 0) {
                    val data = JSONObject()
                        .put("name", metadata.optString("title", metadata.optString("name")))

                    val files = JSONArray()
                    for (i in 0 until stats.length()) {
                        val stat = stats.optJSONObject(i) ?: continue
                        // A missing id becomes -1, so it is dropped below along with id 0 or a
                        // blank path.
                        val id = stat.optInt("id", -1)
                        val path = stat.optString("path")

                        if (id > 0 && path.isNotBlank()) {
                            files.put(
                                JSONObject()
                                    .put("index", id)
                                    .put("name", path)
                                    .put("size", stat.optLong("length"))
                            )
                        }
                    }

                    data.put("files", files)

                    // If file_stats had entries but none passed the filter, control falls through
                    // and polling continues.
                    if (files.length() > 0) {
                        activity.filesReceived = true
                        activity.setLoadStage(LoadStage.IDLE)
                        activity.session.setText("NordaVio: файлы получены (${files.length()})")
                        activity.showFiles(data)
                        activity.retryButton.setVisibility(View.GONE)
                        return
                    }
                }

                // Reached only after a pass without usable files, so a slow request that finally
                // returns files still succeeds; the thrown IllegalStateException lands in the
                // generic handler below.
                check(SystemClock.elapsedRealtime() - start <= 90_000L) {
                    "NordaVio не получил метаданные за 90 секунд"
                }

                activity.session.setText("NordaVio: получаем список файлов раздачи…")
                delay(1_500L)
            }
    } catch (cause: CancellationException) {
        // Rethrown so coroutine cancellation is not shown as a NordaVio error.
        throw cause
    } catch (cause: Exception) {
        if (activity.nordaVioRunning && !activity.nordaVioStopped) {
            // The message is cut to 180 characters; a null message gives an empty suffix.
            activity.showError("Ошибка NordaVio: ${cause.message.orEmpty().take(180)}")
        }
    }
}
