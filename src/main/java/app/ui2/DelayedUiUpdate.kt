package app.ui2

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.NativeDetailsActor
import app.grid.GridItemAdapter
import app.network.fetch.DetailsRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The launch block of the actor dialog's search field (SearchWatcher kind 0): the filmography
 * restarts 400 ms after the last change, the mobile twin of the people screen's DelayedRefresh.
 * The decompiled call site also passes the lambda's completion, always null.
 */
class DelayedUiUpdate(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val generation: Ref.IntRef,
    private val jobRef: Ref.ObjectRef<Any?>,
    private val busy: Ref.BooleanRef,
    private val offset: Ref.IntRef,
    private val hasMore: Ref.BooleanRef,
    private val failed: Ref.BooleanRef,
    private val seenKeys: LinkedHashSet<Any?>,
    private val adapter: GridItemAdapter,
    private val retryButton: Button,
    private val searchField: EditText,
    private val list: RecyclerView,
    private val typeButton: Button,
    private val typeOptions: List<Any?>,
    private val mediaType: Ref.ObjectRef<Any?>,
    private val statusText: TextView,
    private val scope: CoroutineScope,
    private val repository: DetailsRepository,
    private val actor: NativeDetailsActor,
    private val sort: Ref.ObjectRef<Any?>,
    private val query: Ref.ObjectRef<Any?>,
    private val cacheKey: Ref.ObjectRef<Any?>,
    private val dialog: Dialog,
    private val loadMoreCheck: Ref.ObjectRef<Any?>,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        // delay is cancellable, so a newer keystroke within 400 ms cancels this reload.
        delay(400L)
        // Cleared before the reset so this finished wait is no longer the pending search.
        searchJob.element = null
        ActorFilmographyDialog.resetState(
            searchJob, generation, jobRef, busy, offset, hasMore, failed, seenKeys, adapter, retryButton,
            searchField, list, typeButton, typeOptions, mediaType, statusText, scope, repository, actor, sort,
            query, cacheKey, dialog, loadMoreCheck,
        )
    }
}
