/*
 * Fetches one more page of watch history for NativeTvHistoryActivity and merges it into the rows
 * already shown. It updates the activity's shared apiBaseUrl, loadedCount, totalCount and items,
 * and any failure other than cancellation ends in a short toast.
 */
package app.history

import android.widget.Toast
import io.lift.app.R
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class AppendHistoryJob(
    private val activity: NativeTvHistoryActivity,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The form NativeTvHistoryActivity launches: the next page as a coroutine block. */
    constructor(activity: NativeTvHistoryActivity, page: Int, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(activity, page)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        kotlin.runCatching {
            val result = activity.viewModel.value.loadWatchHistory(
                query = activity.apiBaseUrl,
                limit = page,
            )
            // Drop the result if another page was loaded in the meantime.
            if (activity.loadedCount != page) return
            // A blank apiBaseUrl in the reply keeps the previous one.
            if (result.apiBaseUrl.isNotBlank()) activity.apiBaseUrl = result.apiBaseUrl
            activity.loadedCount = result.nextOffset
            activity.totalCount = result.totalCount
            // add returns false for an id already present, so the filter keeps only new ids and
            // drops repeats within the reply: shown {1,2} and reply 2,3,3 give [3].
            val existing = activity.items.mapTo(HashSet()) { it.item.id }
            val append = result.rows.filter { existing.add(it.item.id) }
            val wasEmpty = activity.items.isEmpty()
            activity.items = activity.items + append
            // Capped at 100: a total of 250 shows 100, and a total of 40 shows 40.
            val shown = activity.totalCount.coerceAtMost(100)
            activity.historyLimitCounter.text = activity.getString(
                R.string.tv_history_count,
                shown,
                100,
            )
            // A first non-empty batch goes through updateItems with the whole list; otherwise only
            // the new rows go to the adapter.
            if (wasEmpty && append.isNotEmpty()) {
                activity.updateItems(activity.items, null)
            } else {
                activity.rowsAdapter.appendItems(append)
            }
            activity.list.post(TvRefreshTask(activity, 2))
        }.onFailure { error ->
            if (error is CancellationException) throw error
            Toast.makeText(
                activity.applicationContext,
                "Не удалось загрузить следующую часть истории",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
