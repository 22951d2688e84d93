package app.nordavio

import io.lift.app.torrent.TorrentSearchActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The torrent search screen's jobs that chain the nordavio steps: a result's magnet (MagnetFetchCoroutine),
 * then, with a NordaVio server chosen, the torrent added there (AddTorrentJob) and its file list
 * polled (loadTorrentFiles); the plugin's APK (PluginInstallTask).
 */
suspend fun openTorrentResult(scope: CoroutineScope, activity: TorrentSearchActivity, result: org.json.JSONObject) =
    MagnetFetchCoroutine(activity, result)(scope)

suspend fun startServerSession(scope: CoroutineScope, activity: TorrentSearchActivity, server: ServerEntry, magnet: String) {
    activity.nordaVioRunning = true
    activity.nordaVioStopped = false
    AddTorrentJob(server, activity, magnet).run()
    if (activity.torrentAdded) scope.loadTorrentFiles(server, activity, activity.torrentHash)
}

suspend fun installPlugin(activity: TorrentSearchActivity) = PluginInstallTask(activity).invokeSuspend()
