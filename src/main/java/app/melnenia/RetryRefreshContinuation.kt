/*
 * Reruns refreshCards with the controller's last query and keeps refreshing true while it runs.
 * The finally block resets the flag even when the refresh throws or is cancelled.
 */
package app.melnenia

import kotlinx.coroutines.CoroutineScope

internal class RetryRefreshContinuation(
    private val controller: ContinueWatchingController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.refreshing = true
        try {
            controller.refreshCards(controller.query)
        } finally {
            controller.refreshing = false
        }
    }
}
