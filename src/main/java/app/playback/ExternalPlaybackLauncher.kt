/*
 * Launches an external player from an intent wrapped in the activity's extras, and finishes the
 * activity with a toast if any step throws. It first requires the progress token and registers the
 * session in ExternalProgress.syncLock's coroutine context. The inner intent is then asked to
 * return a result. When it has no playlist bundle and no video list, its data URI becomes the
 * list. When it has a playlist bundle, that bundle gets a broadcast PendingIntent for progress
 * reports every 30 seconds. After launch, the session for the progress URI is marked paused and
 * start stats are recorded.
 */
package app.playback

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.widget.Toast
import io.lift.app.player.core.ExternalPlaybackProgressReceiver
import io.lift.app.player.core.ExternalPlaybackResultActivity
import kotlinx.coroutines.withContext

internal suspend fun externalPlaybackLauncher(activity: ExternalPlaybackResultActivity) {
    val fallbackMessage = "Не удалось открыть внешний плеер"
    val token = try {
        val token = requireNotNull(activity.intent.getStringExtra("lift.progress.token"))
        val applicationContext = activity.applicationContext
        withContext(ExternalProgress.syncLock.coroutineContext) { ExternalProgress.registerSession(applicationContext, token) }
        token
    } catch (ignored: Exception) {
        // A missing token or a failed registration ends the activity before any external launch.
        Toast.makeText(activity, fallbackMessage, Toast.LENGTH_LONG).show()
        activity.finish()
        return
    }
    try {
        @Suppress("DEPRECATION")
        val externalIntent = requireNotNull(activity.intent.getParcelableExtra<Parcelable>("lift.player.intent")) as Intent
        externalIntent.putExtra("return_result", true)
        if (externalIntent.getBundleExtra("playlist") == null && !externalIntent.hasExtra("video_list")) {
            // The list holds a single element, the intent's data URI; with no data URI nothing is
            // added.
            externalIntent.data?.let { uri -> externalIntent.putExtra("video_list", arrayOf<Parcelable?>(uri)) }
        }
        externalIntent.getBundleExtra("playlist")?.also { extras ->
            // Lets the external player report progress back through a broadcast
            val callback = Intent(activity, ExternalPlaybackProgressReceiver::class.java)
                .setAction("io.lift.app.EXTERNAL_PROGRESS")
                .setData(Uri.parse("lift-progress://session/$token"))
                .putExtra("lift.progress.token", token)
                .putExtra("lift.progress.target", activity.intent.getBundleExtra("lift.progress.target"))
                .putExtra("lift.progress.player", activity.intent.getStringExtra("lift.progress.player"))
                .putExtra("lift.progress.uri", activity.intent.getStringExtra("lift.progress.uri"))
            extras.putParcelable(
                "result_callback",
                PendingIntent.getBroadcast(activity, 0, callback, PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            )
            extras.putInt("report_interval_sec", 30)
            externalIntent.putExtra("playlist", extras)
        }
        // This is set before the launch call, so it stays true even if startActivityForResult
        // throws and the catch finishes the activity.
        activity.started = true
        @Suppress("DEPRECATION")
        activity.startActivityForResult(externalIntent, 501)
        activity.intent.getStringExtra("lift.progress.uri")?.let { uri -> ExternalPlaybackRelay.INSTANCE.setSessionPaused(uri, true) }
        ExternalStartStatsReceiver.INSTANCE.onReceive(activity.applicationContext, activity.intent)
        return
    } catch (ignored: Exception) {
        Toast.makeText(activity, fallbackMessage, Toast.LENGTH_LONG).show()
        activity.finish()
        return
    }
}
