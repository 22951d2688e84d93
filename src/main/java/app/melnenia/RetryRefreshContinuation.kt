package app.melnenia

internal class RetryRefreshContinuation(
    private val controller: ContinueWatchingController,
) {
    suspend operator fun invoke() {
        controller.refreshing = true
        try {
            controller.refreshCards(controller.query)
        } finally {
            controller.refreshing = false
        }
    }
}
