package app.favorites2

import android.content.Context
import app.compat.ContentRepository
import app.favorites.FavoriteSectionSummary
import app.favorites.LocalSyncRepository
import app.session.AuthSessionState

/**
 * Session data is cleared before the summaries are read.
 */
internal suspend fun loadSectionSummaries(state: ContentRepository): List<FavoriteSectionSummary> {
    AuthSessionState.clearSessionData(state.secondary as Context, isTvRuntime = false)
    return (state.tertiary as LocalSyncRepository).getSectionSummaries()
}
