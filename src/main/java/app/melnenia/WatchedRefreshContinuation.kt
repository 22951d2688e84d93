/*
 * Refreshes the watched row's cards for the fragment's last query. Cancellation propagates, while
 * every other failure is swallowed, so callers never see a refresh error.
 */
package app.melnenia

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class WatchedRefreshContinuation(
    private val homeFragment: HomeFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        try {
            homeFragment.rowController.refreshCards(
                homeFragment.lastQuery
            )
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            // Other refresh failures are ignored.
        }
    }
}
