/*
 * Fetches catalog filters for a query and applies them, then re-enables three buttons. On success
 * the filters go into the shared ref, their apiBaseUrl goes to the description target, and
 * onLoaded receives them. Any failure other than cancellation shows a long toast.
 */
package app.catalog3

import android.widget.Button
import android.widget.Toast
import io.lift.app.R
import app.catalog.CatalogFacets
import app.host.HostActivity
import app.notify.ReleaseUpdatesFetcher
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

internal suspend fun searchContinuation(
    firstButton: Button,
    secondButton: Button,
    thirdButton: Button,
    fetcher: ReleaseUpdatesFetcher,
    query: String,
    selected: Ref.ObjectRef<CatalogFacets?>,
    descriptionTarget: DescriptionTarget,
    onLoaded: (CatalogFacets) -> Unit,
    activity: HostActivity
) {
    val result = runCatching {
        // A blank query, such as "  ", is sent as null.
        val filterQuery = if (query.isBlank()) null else query
        fetcher.fetchFilters(filterQuery)
    }
    result.getOrNull()?.let { filters ->
        selected.element = filters
        val descriptionStr = filters.apiBaseUrl
        descriptionTarget.setDescription(descriptionStr)
        onLoaded(filters)
    }
    result.exceptionOrNull()?.let { error ->
        if (error is CancellationException) throw error
        Toast.makeText(
            activity.applicationContext,
            R.string.sr_filter_error,
            Toast.LENGTH_LONG,
        ).show()
    }
    // Runs after success or a toast; a rethrown cancellation skips these lines.
    firstButton.isEnabled = true
    secondButton.isEnabled = true
    thirdButton.isEnabled = true
}
