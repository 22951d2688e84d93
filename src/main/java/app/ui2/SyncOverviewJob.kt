/*
 * Syncs the favorites database using the stored token and keeps any new token it returns. The
 * overview is reloaded only when the sync reports a change, and redrawn only if the overview tab
 * is active and visible. Cancellation is rethrown so the coroutine can stop, and other errors are
 * dropped.
 */
package app.ui2

import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SyncOverviewJob(
    private val owner: FavoritesScreen
) {
    suspend fun invoke(scope: CoroutineScope) {
        try {
            val token = owner.syncToken
            // A blank stored token is passed as null.
            val result = owner.mobileDatabase.sync(if (token.isBlank()) null else token)
            // A blank returned token leaves the previous token in place.
            if (!result.token.isBlank()) {
                owner.syncToken = result.token
            }
            if (!result.changed) return
            owner.overview = owner.mobileDatabase.loadOverview()
            if (owner.mode == DetailTab.OVERVIEW && owner.overviewPanel.visibility == View.VISIBLE) {
                owner.renderOverview()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Sync failures are ignored; the next sync retries.
        }
    }
}
