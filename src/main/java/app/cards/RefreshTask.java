/*
 * Runs one of five upkeep jobs for a CatalogGridAdapter, chosen by kind. Kind 0 works out which
 * posters just past the visible rows to prefetch at the current poster size. It keeps the paging
 * helper's request list, warm set, generation and sync job in step with that. Kind 1 rebinds
 * favorite state on every bound card and times the work. Kind 2 updates columns, kind 3 releases
 * images of queued holders that are no longer bound, and any other kind restores focus.
 */
package app.cards;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import app.catalog.CatalogItem;
import app.poster.NotEmptyFunction;
import app.poster.PosterRequest;
import app.poster.RequestFactory;
import app.poster.SyncRetryLoop;
import app.poster.TrimFunction;
import app.prefetch.ItemAdapter;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.IntProgression;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class RefreshTask implements Runnable {
    public final int kind;
    public final CatalogGridAdapter owner;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Cleared before any early return, so every exit of this job leaves the flag down.
                owner.focusSyncPending = false;
                boolean isActive = owner.active;
                EmptyList entriesList = EmptyList.INSTANCE;
                ItemAdapter pagingHelper = owner.pagingHelper;
                // This is the reset path. It drops the pending window, empties the request list
                // and warm set, advances the generation each SyncRetryLoop is launched with, and
                // cancels any running sync.
                if (!isActive || !owner.recycler.isShown() || owner.items.isEmpty()) {
                    owner.pendingFocusTarget = null;
                    pagingHelper.currentList = entriesList;
                    ((LinkedHashSet) pagingHelper.idSet).clear();
                    pagingHelper.generation++;
                    Job job = (Job) pagingHelper.job;
                    if (job != null) {
                        job.cancel((CancellationException) null);
                    }
                    pagingHelper.job = null;
                    pagingHelper.request = null;
                } else if (!owner.recycler.isComputingLayout() && !owner.recycler.isAnimating()) {
                    LinearLayoutManager gridManager = owner.gridManager;
                    int firstVisible = gridManager.findFirstVisibleItemPosition();
                    int lastVisible = gridManager.findLastVisibleItemPosition();
                    // Adapter positions run one above item indices, so a last visible position
                    // from 1 up to items.size() is usable; anything else resets.
                    if (firstVisible == -1 || 1 > lastVisible || lastVisible > owner.items.size()) {
                        owner.pendingFocusTarget = null;
                        pagingHelper.currentList = entriesList;
                        ((LinkedHashSet) pagingHelper.idSet).clear();
                        pagingHelper.generation++;
                        Job job = (Job) pagingHelper.job;
                        if (job != null) {
                            job.cancel((CancellationException) null);
                        }
                        pagingHelper.job = null;
                        pagingHelper.request = null;
                        return;
                    }
                    // Prefetch up to 20 items beyond the visible edge, backwards or forwards.
                    IntProgression visibleRangeOrNull;
                    if (owner.scrollScheduled) {
                        // Scrolling back walks down from the item just before the first visible
                        // one. For example, firstVisible 30 gives indices 28 down to 9.
                        // firstVisible 1 gives -1 down to 0, which is empty and resets below.
                        visibleRangeOrNull = new IntProgression(firstVisible - 2, Math.max(0, firstVisible - 21), -1);
                    } else {
                        // Going forward covers lastVisible up to, but not including,
                        // min(lastVisible + 20, size). For example, lastVisible 40 of 50 items
                        // gives 40..49, while lastVisible equal to size gives an empty range.
                        visibleRangeOrNull = kotlin.ranges.RangesKt.until(lastVisible, Math.min(lastVisible + 20, owner.items.size()));
                    }

                    if (visibleRangeOrNull.isEmpty()) {
                        owner.pendingFocusTarget = null;
                        pagingHelper.currentList = entriesList;
                        ((LinkedHashSet) pagingHelper.idSet).clear();
                        pagingHelper.generation++;
                        Job focusHolder = (Job) pagingHelper.job;
                        if (focusHolder != null) {
                            focusHolder.cancel((CancellationException) null);
                        }
                        pagingHelper.job = null;
                        pagingHelper.request = null;
                        return;
                    }
                    Iterator<PosterViewHolder> iterator = owner.boundHolders.iterator();
                    PosterViewHolder firstReady;

                    // First bound holder whose poster is shown and laid out with a non-empty content area.
                    while (true) {
                        if (!iterator.hasNext()) {
                            firstReady = null;
                            break;
                        }

                        PosterViewHolder candidate = iterator.next();
                        View posterView = candidate.posterView;
                        // Skips holders that are hidden, awaiting layout, or whose padding leaves
                        // no content width or height. Their size couldn't serve as the request
                        // size.
                        if (candidate.container.isShown() && !posterView.isLayoutRequested() && posterView.getWidth() > posterView.getPaddingLeft() + posterView.getPaddingRight() && posterView.getHeight() > posterView.getPaddingTop() + posterView.getPaddingBottom()) {
                            firstReady = candidate;
                            break;
                        }
                    }

                    // If no holder qualifies, the method returns with the helper and the pending
                    // window unchanged.
                    if (firstReady != null) {
                        View posterView = firstReady.posterView;
                        if (posterView != null) {
                            // The content size excludes padding. For example, a 200×300 view with
                            // 8 px padding on every side gives 184×284.
                            int width = posterView.getWidth() - posterView.getPaddingLeft() - posterView.getPaddingRight();
                            int height = posterView.getHeight() - posterView.getPaddingTop() - posterView.getPaddingBottom();
                            PosterWindow newTarget = new PosterWindow(visibleRangeOrNull, width, height);
                            // Same range and size as the last run, so there is nothing to redo.
                            if (newTarget.equals(owner.pendingFocusTarget)) {
                                return;
                            }
                            // Stored before the list is built, so an identical window next time
                            // returns at once, even when this run ends in a reset or an unchanged
                            // list.
                            owner.pendingFocusTarget = newTarget;

                            List batch = new ArrayList(CollectionsKt.collectionSizeOrDefault(visibleRangeOrNull, 10));

                            for (int i : visibleRangeOrNull) {
                                // Every index is in bounds: forward ranges stop below
                                // items.size(), and backward ones stop at 0.
                                batch.add(((CatalogItem) owner.items.get(i)).poster);
                            }

                            List items = batch;
                            Set idSet = (LinkedHashSet) pagingHelper.idSet;
                            // A zero content size falls through to the reset at the end of this
                            // block.
                            if (newTarget.width > 0 && newTarget.height > 0) {
                                // Duplicates are dropped and at most 20 posters kept, then each
                                // becomes a RequestFactory request at width × height.
                                Sequence distinctNotEmpty = SequencesKt.take(SequencesKt.distinct(SequencesKt.filter(SequencesKt.map(CollectionsKt.asSequence(items), TrimFunction.INSTANCE), NotEmptyFunction.INSTANCE)), 20);
                                List requestList = SequencesKt.toList(SequencesKt.map(distinctNotEmpty, new RequestFactory(newTarget.width, newTarget.height)));

                                // Requests compare by equals, so the same posters at the same size
                                // leave the running work alone.
                                if (requestList.equals(pagingHelper.currentList)) {
                                    return;
                                }

                                pagingHelper.currentList = requestList;
                                // idSet keeps only requests still present in the new list, so
                                // those entries count toward the warm check below.
                                idSet.retainAll(CollectionsKt.toSet(requestList));
                                // The running request is no longer wanted.
                                if (!CollectionsKt.contains(requestList, (PosterRequest) pagingHelper.request)) {
                                    pagingHelper.generation++;
                                    Job focusHolder = (Job) pagingHelper.job;
                                    if (focusHolder != null) {
                                        focusHolder.cancel((CancellationException) null);
                                    }

                                    pagingHelper.job = null;
                                    pagingHelper.request = null;
                                }

                                // A sync is launched only when no job is present; an existing job
                                // is left running.
                                if (pagingHelper.job == null) {
                                    List requests = (List) pagingHelper.currentList;
                                    if (requests.isEmpty()) {
                                        return;
                                    }

                                    boolean fullyWarm = true;
                                    for (Object t : requests) {
                                        if (!idSet.contains((PosterRequest) t)) {
                                            fullyWarm = false;
                                            break;
                                        }
                                    }

                                    // Every wanted request is already in idSet, so no sync is
                                    // needed.
                                    if (fullyWarm) {
                                        return;
                                    }

                                    int generation = pagingHelper.generation;
                                    // Launched lazily and stored in job before start, so the field
                                    // holds the job before its body can run.
                                    CoroutineStart mode = CoroutineStart.LAZY;
                                    SyncRetryLoop block = new SyncRetryLoop(generation, pagingHelper, null);
                                    Job sync = BuildersKt.launch(
                                            (CoroutineScope) pagingHelper.lifecycleOwner,
                                            EmptyCoroutineContext.INSTANCE, mode, block);
                                    pagingHelper.job = sync;
                                    sync.start();
                                }
                                return;
                            }
                            // This zero-size reset clears the requests and job but keeps
                            // pendingFocusTarget at the new window.
                            pagingHelper.currentList = entriesList;
                            idSet.clear();
                            pagingHelper.generation++;
                            Job focusHolder = (Job) pagingHelper.job;
                            if (focusHolder != null) {
                                focusHolder.cancel((CancellationException) null);
                            }
                            pagingHelper.job = null;
                            pagingHelper.request = null;
                            return;
                        }
                    }
                    return;
                }


                break;
            }
            case 1: {
                // Cleared before the work, so it is down even if binding throws.
                owner.updateScheduled = false;
                CatalogPerfProbe perfProbe = owner.perfMonitor;
                // Yields 0 when no stats are attached, in which case the finally records nothing.
                long startedAt = perfProbe.timestampIfActive();

                try {
                    FavoriteCardController controller = owner.pagingController;
                    Iterable holders = owner.boundHolders;
                    ArrayList pairs = new ArrayList();

                    // Only holders with a bound item are passed, as (card view, item) pairs.
                    for (Object e : holders) {
                        PosterViewHolder it = (PosterViewHolder) e;
                        Pair pair = null;

                        CatalogItem catalogItem = it.item;
                        if (catalogItem != null) {
                            pair = new Pair(it.itemView, catalogItem);
                        }

                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }

                    FavoriteCardController.bindCards$default(
                            controller,
                            pairs,
                            null,
                            null,
                            12
                    );
                    return;
                } finally {
                    // The time lands in bucket 2, logged as favorites, even when binding throws.
                    perfProbe.recordElapsed(2, startedAt);
                }
            }
            case 2:
                this.owner.updateColumns(false);
                break;
            case 3: {
                // Copied and then cleared, so the queue can change while this snapshot is walked.
                List pending = CollectionsKt.toList(this.owner.pendingRecycle);
                this.owner.pendingRecycle.clear();
                for (PosterViewHolder holder : (List<PosterViewHolder>) pending) {
                    // A holder bound again since it was queued keeps its image active. Only the
                    // rest are deactivated and counted in bucket 5, logged as deferred_release_n.
                    if (!this.owner.boundHolders.contains(holder)) {
                        holder.posterImage.setActive(false);
                        FrameStats stats = this.owner.perfMonitor.stats;
                        if (stats != null) {
                            stats.recordSample(5, 0L);
                        }
                    }
                }
                break;
            }
            default:
                // Runs for any kind other than 0 to 3.
                this.owner.restoreFocus();
        }

    }

    public RefreshTask(CatalogGridAdapter owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
