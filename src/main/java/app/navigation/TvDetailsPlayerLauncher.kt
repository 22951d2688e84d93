/*
 * Starts playback from the details screen: runs FetchTvDetailsRequest on the IO dispatcher, marks
 * the screen for reload, then opens the native player with the playlist id, base URL and, when a
 * selection is pending, the chosen season and episode. TvDetailsPlayerLauncher wraps playTvDetails
 * as the suspend block the play buttons launch.
 */
package app.navigation

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import io.lift.app.player.tv.TvNativePlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeTvDetailsActivity.playTvDetails(details: LoadedState) {
    withContext(Dispatchers.IO, FetchTvDetailsRequest(this@playTvDetails, details, null) as suspend CoroutineScope.() -> Any?)
    needsReload = true
    val season = if (pendingSelection) getSelectedSeason()?.season else null
    val episode = if (pendingSelection) getSelectedEpisode()?.episode else null
    // The last flag is true only with a season and a non-blank episode; with pendingSelection
    // false the player gets null, null and false.
    TvNativePlayerActivity.start(this, details.details.playlistId, details.apiBaseUrl, season, episode, season != null && !episode.isNullOrBlank())
}

/** The launch block of the details screen's play buttons (DetailsClickListener, ActorCardBinder). */
class TvDetailsPlayerLauncher(
    private val activity: NativeTvDetailsActivity,
    private val state: LoadedState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.playTvDetails(state)
}
