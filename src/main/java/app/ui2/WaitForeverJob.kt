package app.ui2

import app.download2.CoroutineHolder

class WaitForeverJob(
    private val f: FavoritesScreen
) {

    // Collects events until cancelled; the flow never completes
    suspend fun run() {
        // Events are handled one at a time, so a slow reload delays later events.
        CoroutineHolder.channelSender.collect(ReloadAction(0, f))
    }
}
