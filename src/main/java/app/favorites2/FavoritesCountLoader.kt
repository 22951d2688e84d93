/*
 * Suspends until AuthSessionState.clearSessionData resumes the continuation for the Context held
 * in secondary, then returns the section summaries of the LocalSyncRepository held in tertiary.
 */
package app.favorites2

import android.content.Context
import app.compat.ContentRepository
import app.favorites.FavoriteSectionSummary
import app.favorites.LocalSyncRepository
import app.session.AuthSessionState
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun loadSectionSummaries(state: ContentRepository): List<FavoriteSectionSummary> {
    suspendCoroutineUninterceptedOrReturn { AuthSessionState.clearSessionData(state.secondary as Context, false, it) }
    return (state.tertiary as LocalSyncRepository).getSectionSummaries()
}
