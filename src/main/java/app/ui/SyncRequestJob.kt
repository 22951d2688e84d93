package app.ui

import app.api.DispatcherHolder

class SyncRequestJob(
    private val model: AuthFragment,
) {
    /**
     * Collects the shared event flow and re-checks the session on every emission.
     */
    suspend fun run() {
        // Suspends until the flow completes or this job is cancelled.
        DispatcherHolder.dispatcherWrapper.collect(
            ActionHandler(
                0,
                model
            )
        )
    }
}
