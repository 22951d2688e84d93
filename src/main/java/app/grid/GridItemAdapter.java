/*
 * Adapts a caller-supplied list of items to a RecyclerView grid, with an optional full-width
 * header row at position 0 and an optional full-width footer row after the items. Items are
 * deduplicated by keySelector. Every adapter position is the item index plus headerCount(). The
 * supplied functions create each row view, bind it, find its ImageView and give the string its
 * ImageLoader loads. A focus request is stored in pendingSelection and retried through the
 * pendingScroll runnable on attach, layout change, enable and explicit requests, until
 * applyPendingFocus focuses the view. The holders set tracks attached rows so setEnabled and
 * setItems can reach their loaders and focus.
 */
package app.grid;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.pairs.Pair2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class GridItemAdapter extends RecyclerView.Adapter {

    public final RecyclerView recyclerView;

    /**
     * Maps an item to its key. The key is used for deduplication, as the row view's tag, and for
     * matching in focus restoring, where it is compared with String keys.
     */
    public final Function1 keySelector;

    public final Function1 viewFactory;

    /**
     * Called with the row view and the item to fill the row.
     */
    public final Function2 viewBinder;

    /**
     * Returns the ImageView inside a freshly created row view, or null; an ImageLoader is made
     * only when this returns non-null.
     */
    public final Function1 imageViewFinder;

    /**
     * Its result is cast to String and passed to the row's ImageLoader.load on every bind.
     */
    public final Function1 textSelector;

    /**
     * Holds no two items with the same key; setItems and appendItems both filter duplicates and
     * keep the first.
     */
    public final ArrayList items;
    /**
     * Holders currently attached to the window: added in onViewAttachedToWindow, removed on detach
     * and recycle.
     */
    public final LinkedHashSet holders;

    /**
     * While false, image loaders stay inactive, pending focus is dropped and isNearBottom returns
     * false.
     */
    public boolean enabled;

    public LinearLayout header;
    public View footer;

    public final GridLayoutManager layoutManager;

    public final Runnable pendingScroll;

    public final RecyclerView.OnScrollListener scrollListener;

    public final View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Key and optional child view id waiting to be focused; it is cleared only once focus
     * succeeds, by clear(), or when the adapter is disabled.
     */
    public Pair2 pendingSelection;

    public Function0 pendingValues;

    public GridItemAdapter(RecyclerView recyclerView, int spanCount, Function1 keySelector, Function1 viewFactory, Function2 bindFunction, Function1 imageViewFinder, Function1 textSelector) {
        Intrinsics.checkNotNullParameter(recyclerView, "view");
        this.recyclerView = recyclerView;
        this.keySelector = keySelector;
        this.viewFactory = viewFactory;
        this.viewBinder = bindFunction;
        this.imageViewFinder = imageViewFinder;
        this.textSelector = textSelector;
        this.items = new ArrayList();
        this.holders = new LinkedHashSet();
        this.enabled = true;
        recyclerView.getContext();
        this.layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        // One Runnable instance is kept so the many posts of it can be cancelled together with
        // removeCallbacks in release().
        this.pendingScroll = this::applyPendingFocus;
        this.scrollListener = new GridScrollListener(this);
        // Any layout pass may have produced the view a pending focus request is waiting for, so
        // each layout change retries it.
        this.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> this.recyclerView.post(this.pendingScroll);
        GridLayoutManager gridLayoutManager = this.layoutManager;
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        gridLayoutManager.setInitialPrefetchItemCount(2);
        // Kind 0 makes header and footer rows span the whole grid width while item rows take one
        // span.
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 0));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(2);
        // View type 0 is the item row type; the pool keeps at most four spare item rows.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 4);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(this.scrollListener);
        recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        // Scroll state restoration waits until getItemCount() is non-zero, which counts the header
        // and footer as well as items.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    /**
     * Default-argument entry point: when bit 2 of i is set the footer is dropped, and the header
     * is always null. For example, i = 2 gives setHeaderAndFooter(null, null).
     */
    public static void setHeaderAndFooterDefault(GridItemAdapter gridItemAdapter, TextView textView, int i) {
        if ((i & 2) != 0) {
            textView = null;
        }
        gridItemAdapter.setHeaderAndFooter(null, textView);
    }

    @Override // app.task.ClickListener
    public final int getItemCount() {
        // Example: a header, five items and a footer give 7.
        return this.items.size() + headerCount() + (this.footer == null ? 0 : 1);
    }

    @Override // app.task.ClickListener
    public final int getItemViewType(int i) {
        // Type 1 is the header at position 0, type 2 is any position from items.size() +
        // headerCount() on (the footer), and 0 is an item. With a header, five items and a footer,
        // position 0 is 1, positions 1 to 5 are 0, and position 6 is 2.
        return (this.header == null || i != 0) ? i >= this.items.size() + headerCount() ? 2 : 0 : 1;
    }

    @Override // app.task.ClickListener
    public final void onBindViewHolder(ViewHolder holder, int i) {
        GridItemHolder gridItemHolder = (GridItemHolder) holder;
        // Header and footer views are supplied as-is and need no binding.
        if (getItemViewType(i) != 0) {
            return;
        }
        Object obj = this.items.get(i - headerCount());
        // The key is stored as the tag so applyPendingFocus and setItems can tell which item a
        // recycled view currently shows.
        gridItemHolder.itemView.setTag(this.keySelector.invoke(obj));
        this.viewBinder.invoke(gridItemHolder.itemView, obj);
        ImageLoader imageLoader = gridItemHolder.imageHelper;
        if (imageLoader != null) {
            imageLoader.load((String) this.textSelector.invoke(obj));
        }
    }

    @Override // app.task.ClickListener
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Header and footer use the one view instance held by the adapter; only item rows are
        // built by the factory.
        View view = i != 1 ? i != 2 ? (View) this.viewFactory.invoke(parent) : this.footer : this.header;
        if (i == 1 || i == 2) {
            Intrinsics.checkNotNull(view);
        }
        ViewGroup viewGroup = null;
        Object parent2 = view.getParent();
        if (parent2 instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent2;
        }
        // The same header or footer view can be handed out again after setHeaderAndFooter or a
        // rebuild, and Android refuses to add a view that still has a parent, so it is detached
        // first.
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        if (i != 0) {
            // Header and footer fill the cross axis: orientation 0 (horizontal) gets wrap-content
            // width and match-parent height; otherwise match-parent width and wrap-content height.
            view.setLayoutParams(this.layoutManager.getOrientation() == 0 ? new RecyclerView.LayoutParams(-2, -1) : new RecyclerView.LayoutParams(-1, -2));
        }
        ImageLoader imageLoader = null;
        if (i == 0) {
            ImageView imageView = (ImageView) this.imageViewFinder.invoke(view);
            if (imageView != null) {
                imageLoader = new ImageLoader(imageView);
            }
        }
        return new GridItemHolder(view, imageLoader);
    }

    @Override // app.task.ClickListener
    public final void onViewAttachedToWindow(ViewHolder holder) {
        GridItemHolder gridItemHolder = (GridItemHolder) holder;
        // The loader is synced with enabled, and pending focus is retried because the awaited row
        // may have just appeared.
        this.holders.add(gridItemHolder);
        ImageLoader imageLoader = gridItemHolder.imageHelper;
        if (imageLoader != null) {
            imageLoader.setActive(this.enabled);
        }
        this.recyclerView.post(this.pendingScroll);
    }

    @Override // app.task.ClickListener
    public final void onViewDetachedFromWindow(ViewHolder holder) {
        GridItemHolder gridItemHolder = (GridItemHolder) holder;
        // The loader is only paused here and stays with the holder; it is released in
        // onViewRecycled.
        this.holders.remove(gridItemHolder);
        ImageLoader imageLoader = gridItemHolder.imageHelper;
        if (imageLoader != null) {
            imageLoader.setActive(false);
        }
    }

    @Override // app.task.ClickListener
    public final void onViewRecycled(ViewHolder holder) {
        GridItemHolder holder2 = (GridItemHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        this.holders.remove(holder2);
        ImageLoader imageLoader = holder2.imageHelper;
        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    /**
     * Appends values, skipping any whose key is already in the list or earlier in values.
     * Insertion is notified at headerCount() + old size, which is before the footer. Example: a
     * header, existing keys a, b, c, and values with keys c, d, d, e add d and e, notifying 2
     * inserts at position 4.
     */
    public final void appendItems(List values) {
        Intrinsics.checkNotNullParameter(values, "values");
        ArrayList arrayList = this.items;
        HashSet hashSet = new HashSet<>();
        Iterator it = arrayList.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            Function1 codecMapper = this.keySelector;
            if (!hasNext) {
                ArrayList arrayList2 = new ArrayList(0);
                for (Object obj : values) {
                    if (hashSet.add(codecMapper.invoke(obj))) {
                        arrayList2.add(obj);
                    }
                }
                // The insert position must be computed before addAll grows the list.
                int headerCount = headerCount() + this.items.size();
                this.items.addAll(arrayList2);
                // When every value was a duplicate there is nothing to notify.
                if (arrayList2.isEmpty()) {
                    return;
                }
                notifyItemRangeInserted(headerCount, arrayList2.size());
                return;
            }
            hashSet.add(codecMapper.invoke(it.next()));
        }
    }

    /**
     * With an empty list setItems cannot find a focused key, so no new pending selection is set
     * after this reset.
     */
    public final void clear() {
        this.pendingSelection = null;
        setItems(EmptyList.INSTANCE);
    }

    /**
     * Moves focus to the row whose key is in pendingSelection, or to its child with the given id.
     * Each early return keeps the request so a later post can retry it.
     */
    public final void applyPendingFocus() {
        Pair2 selection = this.pendingSelection;
        if (selection == null) {
            return;
        }
        String str = (String) selection.key;
        Integer num = (Integer) selection.childId;
        if (this.enabled && this.recyclerView.isShown()) {
            // Asking for focus while RecyclerView is mid-layout is avoided; the layout-change
            // listener posts another attempt.
            if (this.recyclerView.isComputingLayout()) {
                return;
            }
            Iterator it = this.items.iterator();
            int i = 0;
            while (true) {
                if (!it.hasNext()) {
                    i = -1;
                    break;
                } else if (Intrinsics.areEqual(this.keySelector.invoke(it.next()), str)) {
                    break;
                } else {
                    i++;
                }
            }
            // The index is -1 when the key is gone, and getViewAt then returns null.
            View itemView = getViewAt(i);
            // The tag check guards against a view at that position still being bound to a
            // different item.
            if (itemView != null && Intrinsics.areEqual(itemView.getTag(), str)) {
                if (num != null) {
                    View findViewById = itemView.findViewById(num.intValue());
                    if (findViewById != null) {
                        // 0 is View.VISIBLE; the child is shown so it can take focus.
                        findViewById.setVisibility(0);
                    } else {
                        findViewById = null;
                    }
                    if (findViewById != null) {
                        itemView = findViewById;
                    }
                }
                // The request is cleared only once the view has been measured and actually took
                // focus; otherwise it stays for the next post.
                if (itemView.getWidth() > 0 && itemView.requestFocus()) {
                    this.pendingSelection = null;
                }
            }
        }
    }

    /**
     * Changing header or footer changes view types at fixed positions. The adapter is therefore
     * detached, the recycled pool cleared so no holder with a stale header or footer view is
     * reused, and then reattached to rebuild all rows. Passing the same two instances does
     * nothing.
     */
    public final void setHeaderAndFooter(LinearLayout linearLayout, View view) {
        if (this.header == linearLayout && this.footer == view) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.setAdapter(null);
        this.header = linearLayout;
        this.footer = view;
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(this);
    }

    /**
     * Disabling first deactivates loaders and drops pending focus. Then every callback and
     * listener added in the constructor is removed, and the adapter is detached.
     */
    public final void release() {
        setEnabled(false);
        this.pendingValues = null;
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.removeCallbacks(this.pendingScroll);
        recyclerView.removeOnScrollListener(this.scrollListener);
        recyclerView.removeOnLayoutChangeListener(this.layoutChangeListener);
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
        this.holders.clear();
        this.items.clear();
        this.header = null;
        this.footer = null;
    }

    /**
     * position is an item index, not an adapter position. The result is true when a request was
     * stored, not when focus happened; focus is applied later by applyPendingFocus. Returns false
     * for an out-of-range index or a null item.
     */
    public final boolean requestFocusAt(int position, Integer itemId) {
        Object orNull = CollectionsKt.getOrNull(this.items, position);
        if (orNull == null) {
            return false;
        }
        this.pendingSelection = new Pair2(this.keySelector.invoke(orNull), itemId);
        if (getViewAt(position) == null) {
            // Scrolling brings the row into layout so a later attempt can find it; headerCount()
            // converts the index to an adapter position.
            this.layoutManager.scrollToPosition(this.headerCount() + position);
        }
        this.recyclerView.post(this.pendingScroll);
        return true;
    }

    public final int headerCount() {
        return this.header == null ? 0 : 1;
    }

    /**
     * Returns the item index of the row containing child, or -1 for views outside the list and for
     * header or footer rows. Example: with a header, adapter position 3 gives 2, and the footer's
     * position gives items.size(), which is out of range and so -1.
     */
    public final int positionOf(View child) {
        Intrinsics.checkNotNullParameter(child, "child");
        RecyclerView recyclerView = this.recyclerView;
        View itemView = recyclerView.findContainingItemView(child);
        Integer num = null;
        ViewHolder viewHolder = itemView != null ? recyclerView.getChildViewHolder(itemView) : null;
        if (viewHolder != null) {
            Integer num2 = Integer.valueOf(viewHolder.getAdapterPosition() - headerCount());
            if (num2.intValue() >= 0 && num2.intValue() < this.items.size()) {
                num = num2;
            }
            if (num != null) {
                return num.intValue();
            }
        }
        return -1;
    }

    /**
     * Returns null for an out-of-range index or for a row that is not laid out.
     */
    public final View getViewAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            return this.layoutManager.findViewByPosition(headerCount() + index);
        }
        return null;
    }

    public final boolean isNearBottom() {
        if (!this.enabled || !this.recyclerView.isShown() || this.items.isEmpty()) {
            return false;
        }
        GridLayoutManager gridManager = this.layoutManager;
        int lastVisibleIndex = gridManager.findLastVisibleItemPosition();
        int headerCount = headerCount();
        // near the end: within three rows of the last item
        return lastVisibleIndex >= (this.items.size() + headerCount) - (gridManager.getSpanCount() * 3);
    }

    /**
     * Replaces the list with the deduplicated values and keeps focus on the same item. Before the
     * swap it reads the key tag of the attached row that has focus, and afterwards it schedules
     * focus back onto that key if it is still present. If the key is absent, any existing
     * pendingSelection is left as it was.
     */
    public final void setItems(List values) {
        Intrinsics.checkNotNullParameter(values, "values");
        Object obj = null;
        Iterator it = this.holders.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            GridItemHolder gridItemHolder = (GridItemHolder) next;
            if (gridItemHolder.itemView.hasFocus()) {
                View itemView = gridItemHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                // Only a focused item row counts; header and footer give -1.
                if (positionOf(itemView) >= 0) {
                    obj = next;
                    break;
                }
            }
        }
        GridItemHolder gridItemHolder2 = (GridItemHolder) obj;
        Object tag = gridItemHolder2 == null ? null : gridItemHolder2.itemView.getTag();
        String str = tag instanceof String ? (String) tag : null;
        this.items.clear();
        HashSet hashSet = new HashSet<>();
        ArrayList arrayList = new ArrayList(0);
        Iterator it2 = values.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Object next2 = it2.next();
            if (hashSet.add(this.keySelector.invoke(next2))) {
                arrayList.add(next2);
            }
        }
        this.items.addAll(arrayList);
        // Every row is rebound after this call, and the focused key found above is used to put
        // focus back.
        notifyDataSetChanged();
        if (str == null) {
            return;
        }
        ArrayList arrayList2 = this.items;
        if (arrayList2 == null || arrayList2.isEmpty()) {
            return;
        }
        boolean found = false;
        Iterator it3 = arrayList2.iterator();
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Object next3 = it3.next();
            if (Intrinsics.areEqual(this.keySelector.invoke(next3), str)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return;
        }
        // No child id is stored, so the row view itself is focused.
        this.pendingSelection = new Pair2(str, null);
        this.recyclerView.post(this.pendingScroll);
    }

    /**
     * Propagates the flag to every attached image loader. Disabling drops pending focus; enabling
     * posts a retry of it.
     */
    public final void setEnabled(boolean z) {
        this.enabled = z;
        Iterator it = this.holders.iterator();
        while (it.hasNext()) {
            ImageLoader imageLoader = ((GridItemHolder) it.next()).imageHelper;
            if (imageLoader != null) {
                imageLoader.setActive(z);
            }
        }
        if (!z) {
            this.pendingSelection = null;
        } else {
            this.recyclerView.post(this.pendingScroll);
        }
    }
}
