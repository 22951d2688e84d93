package app.ui2

import app.catalog2.NativeContentDetails
import app.playback2.PlayerLaunch
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The details page's play button (DetailsActions 0): the title is marked started on IO, then the
 * player opens with no season or episode picked by hand, so it starts where the title was left.
 */
suspend fun playFromDetails(activity: NativeMobileDetailsActivity, item: NativeContentDetails) {
    withContext(Dispatchers.IO) {
        mobileDetailsLoaderCoroutine(activity, item)
    }
    PlayerLaunch.launchPlayer(activity, item.playlistId, activity.apiBaseUrl, null, null, false)
}
