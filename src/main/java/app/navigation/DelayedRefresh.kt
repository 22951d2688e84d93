/*
 * Debounces the reload of the people screen's search. The launch block waits 400 ms, clears the
 * stored job reference and then passes every shared holder to PeopleViewFactory.resetLoading. The
 * Ref holders and the seen-id set are the same objects the caller holds, so the page, loading,
 * count, query, filter and sort values the reload reads or changes are the ones the rest of the
 * screen sees. Because delay is cancellable, cancelling the job before the wait ends means the
 * reload never runs.
 */
package app.navigation

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.NativeDetailsActor
import app.grid.GridItemAdapter
import app.network.fetch.DetailsRepository
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

private suspend fun DelayedRefresh(
    reloadJob: Ref.ObjectRef<Job?>,
    pageState: Ref.IntRef,
    itemsRef: Ref.ObjectRef<Any?>,
    loadingState: Ref.BooleanRef,
    countState: Ref.IntRef,
    moreState: Ref.BooleanRef,
    refreshState: Ref.BooleanRef,
    seenIds: LinkedHashSet<Any?>,
    peopleAdapter: GridItemAdapter,
    firstButton: Button,
    secondButton: Button,
    thirdButton: Button,
    recyclerView: RecyclerView,
    people: List<Any?>,
    selectedRef: Ref.ObjectRef<Any?>,
    statusText: TextView,
    scope: CoroutineScope,
    repository: DetailsRepository,
    actor: NativeDetailsActor,
    currentQuery: Ref.ObjectRef<Any?>,
    currentFilter: Ref.ObjectRef<Any?>,
    currentSort: Ref.ObjectRef<Any?>,
    activity: NativeTvPeopleActivity,
    lastResult: Ref.ObjectRef<Any?>,
) {
    // If the job is cancelled during this wait, delay throws and neither the reset nor the reload
    // happens.
    delay(400L)
    // Cleared after the wait and before the reload, so reloadJob no longer points at this job once
    // its debounce period has passed.
    reloadJob.element = null
    PeopleViewFactory.resetLoading(
        reloadJob, pageState, itemsRef, loadingState, countState, moreState, refreshState, seenIds,
        peopleAdapter, firstButton, secondButton, thirdButton, recyclerView, people, selectedRef, statusText,
        scope, repository, actor, currentQuery, currentFilter, currentSort, activity, lastResult,
    )
}

/**
 * The launch block of the people screen's search field (SearchWatcher): the reload that runs 400 ms
 * after the last change. The decompiled call site also passes the lambda's completion, always null.
 */
class DelayedRefresh(
    private val reloadJob: Ref.ObjectRef<Job?>,
    private val pageState: Ref.IntRef,
    private val itemsRef: Ref.ObjectRef<Any?>,
    private val loadingState: Ref.BooleanRef,
    private val countState: Ref.IntRef,
    private val moreState: Ref.BooleanRef,
    private val refreshState: Ref.BooleanRef,
    private val seenIds: LinkedHashSet<Any?>,
    private val peopleAdapter: GridItemAdapter,
    private val firstButton: Button,
    private val secondButton: Button,
    private val thirdButton: Button,
    private val recyclerView: RecyclerView,
    private val people: List<Any?>,
    private val selectedRef: Ref.ObjectRef<Any?>,
    private val statusText: TextView,
    private val scope: CoroutineScope,
    private val repository: DetailsRepository,
    private val actor: NativeDetailsActor,
    private val currentQuery: Ref.ObjectRef<Any?>,
    private val currentFilter: Ref.ObjectRef<Any?>,
    private val currentSort: Ref.ObjectRef<Any?>,
    private val activity: NativeTvPeopleActivity,
    private val lastResult: Ref.ObjectRef<Any?>,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards the captured constructor values, not the launch scope, so the reload works on the
     * caller's scope and state holders.
     */
    override suspend fun invoke(launchScope: CoroutineScope) = DelayedRefresh(
        reloadJob, pageState, itemsRef, loadingState, countState, moreState, refreshState, seenIds,
        peopleAdapter, firstButton, secondButton, thirdButton, recyclerView, people, selectedRef, statusText,
        scope, repository, actor, currentQuery, currentFilter, currentSort, activity, lastResult,
    )
}
