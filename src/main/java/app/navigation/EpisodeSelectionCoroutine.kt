/*
 * Reloads details extras for a title on the IO dispatcher. If the activity still shows that title,
 * the extras are stored in a copy of its state, and the selection and action buttons are rebuilt
 * from that copy.
 */
package app.navigation

import app.favorites.DetailsExtras
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodeSelectionCoroutine(
    private val activity: NativeTvDetailsActivity,
    private val franchise: LoadedState,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site also passes the lambda's completion, always null. */
    constructor(activity: NativeTvDetailsActivity, franchise: LoadedState, completion: Continuation<*>?) : this(activity, franchise)

    override suspend fun invoke(scope: CoroutineScope) {
        val extras = withContext(
            Dispatchers.IO,
            FetchTvSeasonsRequest(
                activity,
                franchise,
                null
            ) as suspend CoroutineScope.() -> Any?
        )

        // The content id check drops the result if the user switched titles during the fetch.
        val currentDetails = activity.currentDetails
        if (currentDetails == null || currentDetails.details.contentId != franchise.details.contentId) return

        val copy = LoadedState.copy(currentDetails, null, false, extras as DetailsExtras?, 6)
        // The state is replaced before restoreSelection and bindDetailsActions run, so anything
        // they read from activity.currentDetails already matches the copy they are given.
        activity.currentDetails = copy

        NativeTvDetailsActivity.restoreSelection(
            activity,
            copy
        )

        activity.bindDetailsActions(copy)
    }
}
