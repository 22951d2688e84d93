/*
 * Runs mobileDetailsLoaderCoroutine for the item on the IO dispatcher and only opens the player
 * once it finishes, for the item's playlist, season and episode. If the loader fails, the failure
 * propagates and the player is not opened.
 */
package app.ui2

import app.catalog2.NativeContentDetails
import app.playback2.PlayerLaunch
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeMobileDetailsActivity.openPlayerCoroutine(
    item: NativeContentDetails,
    season: Int,
    episodeId: String
) {
    withContext(Dispatchers.IO) {
        mobileDetailsLoaderCoroutine(this@openPlayerCoroutine, item)
    }
    PlayerLaunch.launchPlayer(
        this,
        item.playlistId,
        apiBaseUrl,
        season,
        episodeId,
        true
    )
}
