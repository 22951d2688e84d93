/*
 * Drives a horizontal, focusable RecyclerView row of poster cards on a TV screen and keeps key
 * focus on a stable entry while the list, the scrolling and view attachment change. Three fields
 * hold where focus should go: pendingFocusId is the key to focus, focusPending means focus any
 * suitable visible card, and lastFocusedId is the key that lost focus on detach. setItems,
 * focusItem, setActive and detach set these fields. Bind, attach and detach call
 * scheduleFocusRestore. restoreFocus matches them against visible holders and clears them once a
 * card takes focus. pagingCallback is invoked when scrolling or focus nears the last three
 * entries.
 */
package app.melnenia;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

import app.cards.CardBinder;
import app.cards.RangeComparator;
import app.catalog.CatalogItem;
import app.catalog2.GlobalLayoutDispatcher;
import app.image.ImageLoader;
import app.nativeui.tv.FocusChangeListener;
import app.settings.TvUiPreferences;
import app.ui2.DeferredAction;


import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.lift.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Horizontal shelf adapter that keeps focus on the same entry, matched by key, across rebinds,
 * detaches and list replacements. boundHolders holds the holders attached and not yet detached or
 * recycled. A focus restore is posted only while pendingFocusId is set or focusPending is true.
 */
public final class ShelfAdapter extends RecyclerView.Adapter {
    /**
     * This row is configured by the constructor, with this adapter installed on it. release undoes
     * the listeners and the adapter.
     */
    public final RecyclerView recyclerView;
    /**
     * Invoked on every attach and detach, on rebinds of attached holders, and on recycles of
     * holders still counted as attached, so its owner can react when the set of live cards
     * changes.
     */
    public final Function0 listener;
    public final RecyclerView.OnScrollListener scrollListener;
    public final GlobalLayoutDispatcher layoutListener;
    public final FocusChangeListener focusChangeListener;
    public final DeferredAction restoreFocusTask;
    public final LinearLayoutManager layoutManager;
    public final TvUiPreferences thumbnails;
    public final LinkedHashSet boundHolders;
    /**
     * Declared as Object but always read as a List of Entry. It starts empty and is replaced only
     * by setItems and release.
     */
    public Object items;
    /**
     * A null value turns paging off. release sets it to null before tearing down.
     */
    public Function0 pagingCallback;
    /**
     * While false, restoreFocus, focusItem, paging and scheduleFocusRestore do nothing, and poster
     * loaders are switched off.
     */
    public boolean active;
    public boolean focusPending;
    public String pendingFocusId;
    /**
     * Kept across clearPendingFocus. It is the preferred fallback card in restoreFocus and the
     * last-resort key in setItems; only release resets it.
     */
    public String lastFocusedId;

    public ShelfAdapter(RecyclerView recyclerView, Function0 listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.items = CollectionsKt.emptyList();
        this.boundHolders = new LinkedHashSet();
        this.active = true;
        Context context = recyclerView.getContext();
        this.thumbnails = new TvUiPreferences(context);
        recyclerView.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Children are recycled when the RecyclerView leaves the window, so onViewRecycled
        // releases their poster loaders then.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setInitialPrefetchItemCount(2);
        this.layoutManager = linearLayoutManager;
        this.restoreFocusTask = new DeferredAction(13, this);
        this.layoutListener = new GlobalLayoutDispatcher(4, this);
        this.focusChangeListener = new FocusChangeListener(2, this);
        // Scrolling into the last three entries asks for the next page, as focusItem does.
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                Function0 callback = pagingCallback;
                // For example, with 10 items a last visible position of 7 or more triggers a page
                // request. With two items or fewer the threshold is negative, so even -1 (nothing
                // visible) triggers it.
                if (active && callback != null && layoutManager.findLastVisibleItemPosition() >= ((List) items).size() - 3) {
                    callback.invoke();
                }
            }
        };
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(2);
        // A view cache of two plus at most two pooled holders of view type 0 limits how many
        // inflated cards, and their posters, stay alive off screen.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(true);
        // Cards get focus before the RecyclerView, which stays focusable so it can hold focus
        // while no card can. requestRecyclerFocus briefly changes this.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setPreserveFocusAfterLayout(true);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(this.scrollListener);
        // These view-tree listeners outlive the adapter unless release removes them.
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusChangeListener);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        recyclerView.setAdapter(this);
    }

    public static boolean isVisibleFocusable(View view) {
        // A card is a focus target only when attached, shown, enabled, focusable and laid out with
        // a non-zero size, so a freshly bound card that has not been measured yet fails.
        boolean isShown = view.isAttachedToWindow() && view.isShown() && view.isEnabled() && view.isFocusable() && view.getWidth() > 0 && view.getHeight() > 0;
        return isShown;
    }

    @Override
    public final int getItemCount() {
        return ((List) this.items).size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        Entry entry = (Entry) ((List) this.items).get(position);
        View itemView = viewHolder.itemView;
        CatalogItem catalogItem = entry.item;
        ImageLoader imageLoader = viewHolder.posterImage;
        // The loader is released when the new entry or the previous one carries no item, so a
        // poster from another entry is not left showing. An item-to-item rebind skips the release
        // and relies on the load call below.
        if (catalogItem == null || viewHolder.entry == null || viewHolder.entry.item == null) {
            imageLoader.release();
        }
        viewHolder.entry = entry;
        itemView.setTag(entry.key);
        // Listeners from the entry a recycled view showed before are removed, so only what
        // entry.bind installs stays active.
        itemView.setOnClickListener(null);
        itemView.setOnKeyListener(null);
        itemView.setOnFocusChangeListener(null);
        itemView.setActivated(itemView.hasFocus());
        // Both remove buttons go back to hidden, enabled and listener-free. Here 8 is View.GONE
        // and 0 is View.VISIBLE.
        int[] ids = new int[]{R.id.removeBtn, R.id.removeBtnProgress};
        for (int i2 = 0; i2 < 2; i2++) {
            View btn = itemView.findViewById(ids[i2]);
            btn.setVisibility(8);
            btn.setEnabled(true);
            btn.setOnClickListener(null);
            btn.setOnKeyListener(null);
            btn.setOnFocusChangeListener(null);
        }
        itemView.findViewById(R.id.topLabel).setVisibility(8);
        itemView.findViewById(R.id.subtitle).setVisibility(0);
        ImageView poster = (ImageView) itemView.findViewById(R.id.poster);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setBackgroundResource(R.drawable.history_card_bg);
        CatalogItem catalogItem2 = entry.item;
        if (catalogItem2 != null) {
            itemView.setContentDescription(catalogItem2.title);
            CardBinder.bindCard$default(itemView, catalogItem2, this.thumbnails.getCardDensity(), (image, url) -> { viewHolder.posterImage.load((String) url); return kotlin.Unit.INSTANCE; }, 8);
        }
        // entry.bind runs after all defaults, so it can override anything set above for this
        // entry.
        entry.bind.invoke(itemView);
        // Only a holder that is already attached updates the loader and notifies the listener
        // here. A holder that is not attached gets this later in onViewAttachedToWindow.
        if (this.boundHolders.contains(viewHolder)) {
            if (catalogItem2 != null) {
                imageLoader.setActive(this.active);
            }
            this.listener.invoke();
        }
        // The card just bound may be the one pendingFocusId is waiting for, so a restore attempt
        // is queued.
        scheduleFocusRestore();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card, parent, false);
        return new PosterViewHolder(inflate);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        // From here until detach or recycle, setActive and findVisibleHolders treat this holder as
        // live.
        this.boundHolders.add(viewHolder);
        Entry entry = viewHolder.entry;
        if ((entry != null ? entry.item : null) != null) {
            viewHolder.posterImage.setActive(this.active);
        }
        this.listener.invoke();
        scheduleFocusRestore();
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        // A focused card being detached would take focus with it. The key is remembered, focus is
        // parked on the RecyclerView and a restore is queued. focusPending is set only when no
        // explicit target exists, so a pending key still wins.
        if (this.active && viewHolder.itemView.hasFocus()) {
            Entry entry = viewHolder.entry;
            this.lastFocusedId = entry != null ? entry.key : null;
            if (this.pendingFocusId == null) {
                this.focusPending = true;
            }
            requestRecyclerFocus();
            scheduleFocusRestore();
        }
        this.boundHolders.remove(viewHolder);
        Entry current = viewHolder.entry;
        if ((current != null ? current.item : null) != null) {
            // The loader is only paused here. Releasing happens in onViewRecycled, so a card that
            // reattaches keeps its poster.
            viewHolder.posterImage.setActive(false);
        }
        this.listener.invoke();
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        PosterViewHolder viewHolder = (PosterViewHolder) holder;
        // remove returns true only when the holder was recycled without a detach first, and only
        // then has the live set changed enough to notify the listener.
        boolean wasBound = this.boundHolders.remove(viewHolder);
        viewHolder.posterImage.release();
        viewHolder.entry = null;
        viewHolder.itemView.setOnClickListener(null);
        if (wasBound) {
            this.listener.invoke();
        }
    }

    public final void clearPendingFocus() {
        this.pendingFocusId = null;
        this.focusPending = false;
        // Undoes the preserve-focus setting that requestRecyclerFocus turned off, and cancels any
        // queued restore.
        this.recyclerView.setPreserveFocusAfterLayout(true);
        this.recyclerView.removeCallbacks(this.restoreFocusTask);
    }

    public final void restoreFocus() {
        // While inactive or hidden nothing happens and the intent is kept for a later call.
        if (this.active && this.recyclerView.isShown()) {
            View findFocus = this.recyclerView.getRootView().findFocus();
            // Without an intent, only focus parked on the RecyclerView itself becomes a restore to
            // any card. Focus on a card or on nothing leaves things as they are.
            if (this.pendingFocusId == null && !this.focusPending) {
                if (findFocus != this.recyclerView) {
                    return;
                }
                this.focusPending = true;
            }
            // Focus has moved to a view outside this row, so the intent is dropped rather than
            // pulling focus back. A null focus (nothing focused) does not drop it.
            if (findFocus != null && !isDescendantOf(findFocus)) {
                clearPendingFocus();
                return;
            }
            // Mid-layout and non-idle scroll states return without reposting. A later
            // scheduleFocusRestore from bind, attach or setItems tries again.
            if (this.recyclerView.isComputingLayout()) {
                return;
            }
            LinearLayoutManager state = this.layoutManager;
            if (!state.isSmoothScrolling()) {
                if (this.recyclerView.getScrollState() != 0) {
                    return;
                }
                // This is the position of the pending key in the current list, or -1 if absent.
                String label = this.pendingFocusId;
                Iterator iterator = ((List) this.items).iterator();
                int indexOfFirst = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        indexOfFirst = -1;
                        break;
                    } else if (Intrinsics.areEqual(((Entry) iterator.next()).key, label)) {
                        break;
                    } else {
                        indexOfFirst++;
                    }
                }
                Object obj;
                if (indexOfFirst >= 0) {
                    RecyclerView.ViewHolder holderAtIndex = this.recyclerView.findViewHolderForAdapterPosition(indexOfFirst);
                    PosterViewHolder findViewHolderForAdapterPosition;
                    if (holderAtIndex instanceof PosterViewHolder) {
                        findViewHolderForAdapterPosition = (PosterViewHolder) holderAtIndex;
                    } else {
                        findViewHolderForAdapterPosition = null;
                    }
                    int firstVisible = state.findFirstVisibleItemPosition();
                    int lastVisible = state.findLastVisibleItemPosition();
                    // The target must have a holder inside the visible range. A negative bound
                    // means the layout manager reports no range, which is accepted. A holder bound
                    // to a different key is waited out, and a failed requestFocus keeps the intent
                    // so a later call retries.
                    if (findViewHolderForAdapterPosition != null && (firstVisible < 0 || lastVisible < 0 || (firstVisible <= indexOfFirst && indexOfFirst <= lastVisible))) {
                        Entry entry = findViewHolderForAdapterPosition.entry;
                        if (Intrinsics.areEqual(entry != null ? entry.key : null, label)) {
                            View itemView = findViewHolderForAdapterPosition.itemView;
                            if (!isVisibleFocusable(itemView) || !itemView.requestFocus()) {
                                return;
                            }
                            clearPendingFocus();
                            return;
                        }
                        return;
                    }
                }
                // This is the fallback when the key is missing or its card is not on screen. The
                // visible card with lastFocusedId is tried first, then the first card in
                // findVisibleHolders order. For example, if the pending key was removed, focus
                // goes to the card that last lost focus, if it is still visible.
                List findVisibleHolders = findVisibleHolders();
                Iterator it = findVisibleHolders.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it.next();
                    Entry entry = ((PosterViewHolder) obj).entry;
                    if (Intrinsics.areEqual(entry != null ? entry.key : null, this.lastFocusedId)) {
                        break;
                    }
                }
                PosterViewHolder posterViewHolder = (PosterViewHolder) obj;
                if (posterViewHolder == null) {
                    posterViewHolder = (PosterViewHolder) CollectionsKt.firstOrNull(findVisibleHolders);
                }
                if (posterViewHolder != null && posterViewHolder.itemView.requestFocus()) {
                    clearPendingFocus();
                    return;
                }
                // With an empty list nothing can ever take focus, so the intent is dropped.
                // Otherwise it is kept for another attempt.
                if (((List) this.items).isEmpty()) {
                    clearPendingFocus();
                }
            } else {
                // A smooth scroll is still running; try again on the next animation frame.
                this.recyclerView.removeCallbacks(this.restoreFocusTask);
                this.recyclerView.postOnAnimation(this.restoreFocusTask);
            }
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
        // Turning off drops all focus intent and halts any fling.
        if (!active) {
            clearPendingFocus();
            this.recyclerView.stopScroll();
        } else if (this.recyclerView.findFocus() == this.recyclerView) {
            this.focusPending = true;
            scheduleFocusRestore();
        }
        // Only live holders with an item have a poster loader to switch.
        Iterator iterator = this.boundHolders.iterator();
        while (iterator.hasNext()) {
            PosterViewHolder holder = (PosterViewHolder) iterator.next();
            Entry entry = holder.entry;
            if ((entry != null ? entry.item : null) != null) {
                holder.posterImage.setActive(active);
            }
        }
    }

    public final void setItems(List value) {
        // Read before clearPendingFocus and the list swap, since both change what has focus and
        // what is pending.
        boolean recyclerHasFocus = this.recyclerView.hasFocus();
        Iterator iterator = this.boundHolders.iterator();
        PosterViewHolder focusedHolder;
        while (true) {
            if (!iterator.hasNext()) {
                focusedHolder = null;
                break;
            }
            PosterViewHolder holder = (PosterViewHolder) iterator.next();
            if (holder.itemView.hasFocus()) {
                focusedHolder = holder;
                break;
            }
        }
        // The key to keep comes from the focused card, then from pendingFocusId, then from
        // lastFocusedId, and the last one is used only if this row currently has focus.
        String selfFocusId = null;
        if (focusedHolder != null && focusedHolder.entry != null) {
            selfFocusId = focusedHolder.entry.key;
        }
        if (selfFocusId == null) {
            selfFocusId = this.pendingFocusId;
            if (selfFocusId == null) {
                if (recyclerHasFocus) {
                    selfFocusId = this.lastFocusedId;
                } else {
                    selfFocusId = null;
                }
            }
        }
        // Its old position is kept for the positional fallback when the key no longer exists.
        Iterator iterator2 = ((List) this.items).iterator();
        int indexOfFirst = 0;
        while (true) {
            if (!iterator2.hasNext()) {
                indexOfFirst = -1;
                break;
            } else if (Intrinsics.areEqual(((Entry) iterator2.next()).key, selfFocusId)) {
                break;
            } else {
                indexOfFirst++;
            }
        }
        clearPendingFocus();
        this.items = value;
        String selectedItemId = null;
        // A target is chosen only when the row had focus. Otherwise pendingFocusId ends up null
        // and setItems does not move focus.
        if (recyclerHasFocus) {
            Iterator iterator3 = value.iterator();
            Entry match;
            while (true) {
                if (!iterator3.hasNext()) {
                    match = null;
                    break;
                }
                match = (Entry) iterator3.next();
                if (Intrinsics.areEqual(match.key, selfFocusId)) {
                    break;
                }
            }
            if (match != null && match.key != null) {
                selectedItemId = match.key;
            } else {
                // Fall back to the item now at the old index, clamped to the new list.
                int lastIndex = value.size() - 1;
                // For example, the focused key at old index 5 is gone and the new list has 3
                // entries, so coerceIn(5, 0, 2) gives 2 and the third entry gets focus. A key not
                // in the old list gives -1, which becomes 0. An empty new list yields no target.
                Entry entry = (Entry) CollectionsKt.getOrNull(value, RangesKt.coerceIn(indexOfFirst, 0, lastIndex < 0 ? 0 : lastIndex));
                if (entry != null) {
                    selectedItemId = entry.key;
                }
            }
        }
        this.pendingFocusId = selectedItemId;
        if (recyclerHasFocus && selectedItemId != null) {
            // Focus is parked on the RecyclerView so it stays inside this row while every card
            // rebinds.
            requestRecyclerFocus();
        }
        // A full rebind. Each bind and attach then queues a restore that moves focus to
        // pendingFocusId.
        notifyDataSetChanged();
        scheduleFocusRestore();
    }

    public final List findVisibleHolders() {
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        // The partly visible range filters the candidates, and the completely visible range only
        // feeds the sort.
        int firstFullVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastFullVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
        int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        ArrayList arrayList = new ArrayList();
        for (Object next : this.boundHolders) {
            PosterViewHolder posterViewHolder = (PosterViewHolder) next;
            int adapterPosition = posterViewHolder.getAbsoluteAdapterPosition();
            // A holder counts only when it has a position, lies in the visible range (or the range
            // is unknown), is still the holder the RecyclerView reports for that position, has an
            // entry and passes isVisibleFocusable.
            if (adapterPosition != -1
                    && (firstFullVisibleIndex < 0 || lastFullVisibleIndex < 0
                            || (firstFullVisibleIndex <= adapterPosition && adapterPosition <= lastFullVisibleIndex))
                    && this.recyclerView.findViewHolderForAdapterPosition(adapterPosition) == posterViewHolder && posterViewHolder.entry != null) {
                if (isVisibleFocusable(posterViewHolder.itemView)) {
                    arrayList.add(next);
                }
            }
        }
        // Sorted by a RangeComparator built from the completely visible bounds, with ties broken
        // by layout position. restoreFocus takes the first element as its fallback.
        return CollectionsKt.sortedWith(arrayList, new RangeComparator(firstPosition, lastPosition, 1).thenComparing((a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(((PosterViewHolder) a).getPosition(), ((PosterViewHolder) b).getPosition())));
    }

    public final void release() {
        this.pagingCallback = null;
        // Deactivating first clears focus intent, stops scrolling and pauses loaders while
        // boundHolders still lists them. Clearing the set first would skip those loaders.
        setActive(false);
        this.recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusChangeListener);
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.setAdapter(null);
        this.recyclerView.removeCallbacks(this.restoreFocusTask);
        this.recyclerView.getRecycledViewPool().clear();
        this.boundHolders.clear();
        this.items = CollectionsKt.emptyList();
        this.lastFocusedId = null;
    }

    public final boolean focusItem(int index) {
        // Returns false when inactive, hidden or the index is out of range. True means either the
        // card took focus or a scroll and restore are under way.
        if (this.active && this.recyclerView.isShown()) {
            Function0 downloadPauseCallback;
            // The page request comes before the range check. For example, with 20 items, index 17
            // or higher asks for more, even an index past the end.
            if (index >= ((List) this.items).size() - 3 && this.active && (downloadPauseCallback = this.pagingCallback) != null) {
                downloadPauseCallback.invoke();
            }
            if (index >= 0) {
                if (index < ((Collection) this.items).size()) {
                    this.pendingFocusId = ((Entry) ((List) this.items).get(index)).key;
                    // A specific key is now the target, so the focus-any-card flag is dropped.
                    this.focusPending = false;
                    RecyclerView.ViewHolder holderAtIndex = this.recyclerView.findViewHolderForAdapterPosition(index);
                    View view = null;
                    PosterViewHolder posterViewHolder;
                    if (holderAtIndex instanceof PosterViewHolder) {
                        posterViewHolder = (PosterViewHolder) holderAtIndex;
                    } else {
                        posterViewHolder = null;
                    }
                    if (posterViewHolder != null) {
                        view = posterViewHolder.itemView;
                    }
                    if (view != null) {
                        Entry entry = posterViewHolder.entry;
                        String key = entry != null ? entry.key : null;
                        // The holder at this position still shows another entry, so the code
                        // scrolls and lets restoreFocus finish once the card is rebound.
                        if (!Intrinsics.areEqual(key, this.pendingFocusId)) {
                            requestRecyclerFocus();
                            this.recyclerView.smoothScrollToPosition(index);
                            scheduleFocusRestore();
                            return true;
                        }
                        // Focus is given at once only to a laid-out, shown card outside a layout
                        // pass. Otherwise it falls through to scrolling.
                        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && !this.recyclerView.isComputingLayout() && view.requestFocus()) {
                            clearPendingFocus();
                            return true;
                        }
                    }
                    // While the smooth scroll runs, restoreFocus re-posts itself each animation
                    // frame until the card is reachable.
                    requestRecyclerFocus();
                    this.recyclerView.smoothScrollToPosition(index);
                    scheduleFocusRestore();
                    return true;
                }
            }
        }
        return false;
    }

    public final void requestRecyclerFocus() {
        // With preserve-focus off, layout does not hand focus from the RecyclerView back to a
        // child. clearPendingFocus switches it on again.
        this.recyclerView.setPreserveFocusAfterLayout(false);
        int oldDescendantFocusability = this.recyclerView.getDescendantFocusability();
        // Block descendants so the RecyclerView itself takes focus.
        this.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        RecyclerView rv;
        // The old descendant focusability is restored whether or not requestFocus throws.
        try {
            rv = this.recyclerView;
            rv.requestFocus();
        } catch (Throwable th) {
            rv = this.recyclerView;
            rv.setDescendantFocusability(oldDescendantFocusability);
            throw th;
        }
        rv.setDescendantFocusability(oldDescendantFocusability);
    }

    /**
     * Walks up the parent chain, so the RecyclerView itself also counts. A parent that is not a
     * View ends the walk with false.
     */
    public final boolean isDescendantOf(View view) {
        while (view != null) {
            if (view == this.recyclerView) {
                return true;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return false;
    }

    public final void scheduleFocusRestore() {
        // Any queued task is removed first, so at most one restore is pending at a time.
        this.recyclerView.removeCallbacks(this.restoreFocusTask);
        if (this.active && (this.pendingFocusId != null || this.focusPending)) {
            this.recyclerView.post(this.restoreFocusTask);
        }
    }
}
