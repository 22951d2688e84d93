/*
 * Fetches remote progress for the session within ten seconds, then decides whether to resume. If
 * the load generation differs from startedAt, a newer load has begun and the result is dropped.
 * Missing progress, a different franchise or no needed skip just unblocks the tracker. Otherwise
 * the progress is applied at once if the user turned off confirmation; if not, the loader is shown
 * and the host is asked, with reset and ignore callbacks.
 */
package app.playback

import android.content.Context
import kotlinx.coroutines.withTimeoutOrNull

class ResumeAfterDelay(
    private val startedAt: Long,
    private val playback: PlaybackHostController,
    private val mediaRef: Int,
    private val episode: NativePlaybackOpenRequest
) {
    suspend fun run() {
        // A timeout yields null, which then takes the same path as having no progress.
        val remoteProgress = withTimeoutOrNull(10_000L) {
            FetchItemStatus(playback, episode, mediaRef).run()
        }
        if (startedAt != playback.loadGeneration) return
        val session = playback.currentSession()
        if (remoteProgress == null || session?.franchiseId != mediaRef) {
            playback.progressTracker.stopped = false
            playback.resumeJob = null
            return
        }

        val positionMs = playback.playerHolder.engine.positionMs()
        if (!PlaybackTracker2.needsSkipSegment(remoteProgress, session, positionMs)) {
            playback.progressTracker.stopped = false
            playback.resumeJob = null
            return
        }

        val preferences = playback.hostActivity.applicationContext
            .getSharedPreferences("native_player_preferences", Context.MODE_PRIVATE)
        if (preferences.getBoolean("resume_without_confirmation", false)) {
            playback.resumeJob = null
            playback.progressTracker.stopped = false
            playback.applyRemoteProgress(remoteProgress)
            return
        }

        playback.progressRestored = true
        playback.playerHolder.showLoader()
        playback.resumeJob = null
        playback.hostBridge.send(
            remoteProgress,
            ResetCallback(startedAt, playback, remoteProgress),
            { playback.ignoreRemoteProgress(startedAt) },
        )
    }
}
