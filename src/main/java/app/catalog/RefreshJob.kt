/*
 * Runs one next-page load for AutoLoadController. The result is applied only if the controller's
 * generation still matches the one captured at launch, so results of superseded loads are dropped.
 */
package app.catalog

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Starts one load of the next page in the controller's scope. */
internal fun AutoLoadController.launchRefresh(generation: Long): Job =
  scope.launch { refreshJob(this, generation) }

internal suspend fun AutoLoadController.refreshJob(scope: CoroutineScope, generation: Long) {
  try {
    @Suppress("UNCHECKED_CAST")
    val result = (loader as suspend (Int) -> BrowseResult)(page)
    scope.coroutineContext.ensureActive()
    if (generation != this@refreshJob.generation) return
    val added = onState.invoke(result.items) as Int
    page++
    canLoadMore = result.hasMore && added > 0
    lastRequest = Long.MIN_VALUE
  } catch (error: CancellationException) {
    throw error
  } catch (error: Exception) {
    if (generation != this@refreshJob.generation || !active || started) return
    // Wait 3 s before the next automatic attempt.
    lastRequest = (clock.invoke() as Long) + 3000L
    onError.invoke()
  } finally {
    // A newer generation owns loading and job, so they are left untouched.
    if (generation == this@refreshJob.generation) {
      loading = false
      job = null
    }
  }
}
