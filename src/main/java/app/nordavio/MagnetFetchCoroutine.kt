/*
 * Turns a chosen search result into playback. The magnet link is resolved within 30 seconds and
 * checked, then started at once when a server is selected. Otherwise the optional tracker proxy is
 * looked up within 5 seconds, the magnet is stored on the activity, and either the install prompt
 * or a status refresh follows. Outcomes go to activity fields and screens, not return values.
 */
package app.nordavio

import android.net.Uri
import android.os.SystemClock
import io.lift.app.torrent.TorrentSearchActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Resolves the magnet link of the chosen result, sets up the optional tracker proxy and starts playback.
 */
class MagnetFetchCoroutine(
    private val activity: TorrentSearchActivity,
    private val request: JSONObject,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val magnet =
                withTimeout(30_000L) {
                    MagnetResolveCoroutine(activity, request)()
                }
            // Case is ignored, so "MAGNET:?" passes. Any other value, including an empty magnet,
            // reaches the generic error branch below.
            if (!magnet.startsWith("magnet:?", true)) {
                throw IllegalArgumentException(
                    "Сервер не вернул корректную magnet-ссылку. Выберите другую раздачу.",
                )
            }

            if (activity.serverSelected) {
                activity.magnetUri = magnet
                TorrentSearchActivity.startMagnet(activity, magnet)
                return
            }
            activity.setLoadStage(LoadStage.PROXY)
            // Cleared first so proxy values from an earlier launch never survive a failed or
            // rejected lookup.
            activity.proxyUrl = ""
            activity.proxyToken = ""
            // The tracker proxy is optional: a timeout or error leaves it disabled.
            try {
                val proxy =
                    withTimeout(5_000L) {
                        TrackerProxyCoroutine(activity)()
                    } as JSONObject
                // The proxy is kept only for this exact path on an http or https server. trimEnd
                // drops trailing slashes, so an address ending in "/" does not yield "//torrents".
                if (proxy.optBoolean("enabled") && proxy.optString("path") == "/torrents/tracker-announce") {
                    val serverUri = Uri.parse(activity.serverAddress)
                    if (serverUri.scheme == "https" || serverUri.scheme == "http") {
                        activity.proxyUrl =
                            activity.serverAddress.trimEnd('/') +
                            proxy.getString("path")
                        activity.proxyToken = proxy.getString("token")
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // Proxy stays disabled.
            } catch (e: CancellationException) {
                // TimeoutCancellationException is a CancellationException, so it is caught first.
                // Real cancellation is rethrown so the scope still stops.
                throw e
            } catch (e: Exception) {
                // Proxy stays disabled.
            }

            // Stops here if the scope was cancelled during the proxy step, before any activity
            // state changes.
            scope.ensureActive()
            activity.magnetUri = magnet
            if (activity.activeSession == null) {
                activity.showInstallPrompt()
                return
            }
            activity.lastCheckMillis = SystemClock.elapsedRealtime()
            activity.setLoadStage(LoadStage.STATUS)
            activity.refreshStatus()
        } catch (e: TimeoutCancellationException) {
            // Only the 30-second magnet timeout lands here, because the proxy timeout is handled
            // inside.
            activity.showError(
                "Не удалось получить ссылку на раздачу за 30 секунд. Повторите запуск или выберите другую раздачу.",
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The message is cut to 180 characters, and a null message adds nothing.
            activity.showError(
                "Не удалось получить ссылку на раздачу. " + (e.message ?: "").take(180),
            )
        }
    }
}
