package app.playback

import android.content.Context

class ResumePromptCheck(
    private val playback: PlaybackHostController,
    private val episode: NativePlaybackOpenRequest,
    private val mediaRef: PlaybackSession
) {
    suspend fun run() {
        val remoteProgress = playback.progressTracker.repository.loadProgress(
            episode.apiBaseUrl,
            mediaRef.franchiseId,
        ) ?: return
        // The player may have been released while progress was loading.
        if (playback.released) return

        val positionMs = playback.playerHolder.engine.positionMs()
        if (!PlaybackTracker2.needsSkipSegment(remoteProgress, mediaRef, positionMs)) return

        val preferences = playback.hostActivity.applicationContext
            .getSharedPreferences("native_player_preferences", Context.MODE_PRIVATE)
        // With this preference the saved position is applied at once, with no prompt.
        if (preferences.getBoolean("resume_without_confirmation", false)) {
            playback.resumeJob = null
            playback.progressTracker.stopped = false
            playback.applyRemoteProgress(remoteProgress)
            return
        }

        // Mark progress as restored and show the loader while the host asks the user. Declining
        // clears the flag again and plays on (ignoreRemoteProgress, as the other prompt declines).
        playback.progressRestored = true
        playback.playerHolder.showLoader()
        playback.hostBridge.send(
            remoteProgress,
            { playback.applyRemoteProgress(remoteProgress) },
            { playback.ignoreRemoteProgress(playback.loadGeneration) }
        )
    }
}
