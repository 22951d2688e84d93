/*
 * Runs a preparation step for the requested list kind, then returns its ids. FAVORITES waits for
 * the session-clear continuation and exports recent ids with no cap (Int.MAX_VALUE). HISTORY
 * resets repository state keyed by primary and exports recent section ids. In both cases the raw
 * array is parsed by ContentRepository.parseStringList.
 */
package app.favorites2

import android.content.Context
import app.compat.ContentRepository
import app.favorites.LocalSyncRepository
import app.session.AuthSessionState
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun loadFavoritesList(
    mode: FavoriteListKind,
    state: ContentRepository
): List<String> {
    if (mode == FavoriteListKind.FAVORITES) {
        suspendCoroutineUninterceptedOrReturn { AuthSessionState.clearSessionData(state.secondary as Context, false, it) }
    } else {
        (state.tertiary as LocalSyncRepository).resetAllState(state.primary as String)
    }
    val rawArray = when (mode) {
        FavoriteListKind.FAVORITES -> (state.tertiary as LocalSyncRepository).exportRecentIdsJson(Int.MAX_VALUE)
        FavoriteListKind.HISTORY -> (state.tertiary as LocalSyncRepository).exportRecentSectionIds()
    }
    return ContentRepository.parseStringList(state, rawArray)
}
