package app.catalog

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun AutoLoadController.refreshJob(scope: CoroutineScope, generation: Long) {
  try {
    val result = loader(page)
    scope.coroutineContext.ensureActive()
    // A newer refresh has changed generation, so this stale result is dropped.
    if (generation != this@refreshJob.generation) return
    val added = onState(result.items)
    page++
    canLoadMore = result.hasMore && added > 0
    lastRequest = Long.MIN_VALUE
  } catch (error: CancellationException) {
    throw error
  } catch (error: Exception) {
    if (generation != this@refreshJob.generation || !active || started) return
    // Wait 3 s before the next automatic attempt.
    lastRequest = clock() + 3000L
    onError()
  } finally {
    // Only the current generation clears loading and job, so a stale job cannot reset a newer one.
    if (generation == this@refreshJob.generation) {
      loading = false
      job = null
    }
  }
}
