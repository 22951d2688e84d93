/*
 * Loads details for every part of a content item except the one being shown, and fills a grid with
 * them. On success, a non-blank base URL from the response replaces the activity's stored one.
 * Then the placeholder and grid visibility are set by whether any items came back. Cancellation is
 * rethrown, and any other error hides both views.
 */
package app.ui2

import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import app.catalog2.NativeContentDetails
import app.catalog2.NativeDetailsPartsResult
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import java.util.concurrent.CancellationException

class RepositoryRefreshJob(
    private val activity: NativeMobileDetailsActivity,
    private val request: NativeContentDetails,
    private val placeholderView: TextView,
    private val grid: GridLayout,
    private val adapter: GridController) {
    suspend fun run() {
        val result = kotlin.runCatching {
            val repository = activity.storage
            // All parts except the one being shown
            val otherIds = (request.partIds as List<*>).map { it.toString() }.filter { it != request.contentId }
            val extraText = activity.apiBaseUrl
            // A blank stored base URL is sent as null rather than as an empty value.
            repository.loadInfoBatch(otherIds, if (extraText.isBlank()) null else extraText)
        }
        if (result.isSuccess) {
            val nativeDetailsPartsResult: NativeDetailsPartsResult = result.getOrThrow()
            if (!nativeDetailsPartsResult.apiBaseUrl.isBlank()) {
                activity.apiBaseUrl = nativeDetailsPartsResult.apiBaseUrl
            }
            val list = nativeDetailsPartsResult.items as List<*>
            // The placeholder is hidden in both branches, and the grid becomes visible only when
            // there are items to add.
            if (list.isEmpty()) {
                placeholderView.visibility = View.GONE
                grid.visibility = View.GONE
            } else {
                placeholderView.visibility = View.GONE
                grid.visibility = View.VISIBLE
                adapter.addValues(list)
            }
        }
        val exception = result.exceptionOrNull()
        if (exception != null) {
            // Rethrowing keeps the caller's cancellation intact instead of handling it as a failed
            // load that hides the views.
            if (exception is CancellationException) {
                val cancellationException: CancellationException = exception
                throw cancellationException
            }
            placeholderView.visibility = View.GONE
            grid.visibility = View.GONE
        }
    }
}
