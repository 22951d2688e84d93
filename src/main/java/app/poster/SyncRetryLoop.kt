/*
 * Loads unseen poster requests one at a time through the shared renderer and marks each one seen.
 * It stops when none is left or when the state's generation no longer matches the one captured at
 * start. A newer loop can therefore take over, and an outdated loop leaves the job and current
 * item to it.
 */
package app.poster

import app.prefetch.ItemAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.Continuation

class SyncRetryLoop(
    private val generation: Int,
    private val syncState: ItemAdapter
) : suspend (CoroutineScope) -> Unit {

    /** The form RefreshTask launches: the job block, built without a continuation. */
    constructor(generation: Int, syncState: ItemAdapter, completion: Continuation<*>?) : this(generation, syncState)

    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        try {
            while (generation == syncState.generation) {
                val nextItem = nextItem()
                if (nextItem == null) break

                syncState.currentItem = nextItem
                try {
                    syncState.renderer.load(nextItem.url, nextItem.width, nextItem.height)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (failure: Exception) {
                    // A failed item is not retried; it is still marked as seen below.
                }

                scope.ensureActive()
                // This is checked again after the suspending load, because the generation or the
                // item list may have changed. An item removed meanwhile is not marked seen.
                if (generation == syncState.generation && nextItem in syncState.items) {
                    syncState.seen.add(nextItem)
                }
                syncState.currentItem = null
            }
        } finally {
            if (generation == syncState.generation) {
                syncState.job = null
                syncState.currentItem = null
            }
        }
    }

    /**
     * Returns the first unseen item in list order, or null once every item is seen, which ends the
     * loop.
     */
    private fun nextItem(): PosterRequest? = syncState.items.firstOrNull { item ->
        item !in syncState.seen
    }
}
