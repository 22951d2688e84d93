package app.navigation

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import io.lift.app.player.tv.TvNativePlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeTvDetailsActivity.playTvDetails(details: LoadedState) {
    // The title is marked watched on IO before the player starts.
    withContext(Dispatchers.IO) { FavoritesRepository.markWatched(this@playTvDetails, details.details, details.apiBaseUrl, null) }
    needsReload = true
    // Season and episode are passed only when a selection is pending.
    val season = if (pendingSelection) getSelectedSeason()?.season else null
    val episode = if (pendingSelection) getSelectedEpisode()?.episode else null
    // The player source is forced only when both a season and a non-blank episode are known.
    TvNativePlayerActivity.start(this, details.details.playlistId, details.apiBaseUrl, season, episode, season != null && !episode.isNullOrBlank())
}
