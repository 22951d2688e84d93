/*
 * Fetches the first page of watch history for NativeTvHistoryActivity and hands its rows to
 * updateItems, clearing the loading indicator whether the request succeeds or fails. Cancellation
 * is rethrown rather than shown as an error.
 */
package app.history

import android.view.View
import io.lift.app.R
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class LoadHistoryJob(
    private val activity: NativeTvHistoryActivity,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The form NativeTvHistoryActivity launches: the first page as a coroutine block. */
    constructor(activity: NativeTvHistoryActivity, page: Int, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, page)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        runCatching {
            activity.viewModel.value.loadWatchHistory(
                query = activity.apiBaseUrl,
                limit = page,
            )
        }.onSuccess { result ->
            activity.apiBaseUrl = result.apiBaseUrl
            // nextOffset becomes loadedCount, which AppendHistoryJob compares with its page to
            // drop stale replies.
            activity.loadedCount = result.nextOffset
            activity.totalCount = result.totalCount
            activity.loading.visibility = View.GONE
            activity.updateItems(result.rows, null)
            activity.list.post(TvRefreshTask(activity, 1))
        }.onFailure { error ->
            if (error is CancellationException) throw error
            activity.loading.visibility = View.GONE
            // Rows already on screen stay; only an empty list is swapped for the error panel, with
            // focus on the retry view.
            if (activity.items.isEmpty()) {
                activity.rowsAdapter.clear()
                activity.errorPanel.visibility = View.VISIBLE
                activity.findViewById<View>(R.id.tv_history_retry).requestFocus()
            }
        }
    }
}
