/*
 * Adds a local track for a playlist id on the IO dispatcher, then logs the returned value together
 * with the controller's platform.
 */
package app.playback

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun watchContinuationJob(
    playlistId: Int,
    controller: PlaybackHostController
) {
    val addded = withContext(Dispatchers.IO) {
        PlaylistMediaSessionService.addLocalTrack(playlistId, controller)
    }
    Log.d(
        "PlaybackHostController",
        "continueWatching local id=$playlistId added=$addded surfaceType=${controller.platform}"
    )
}
