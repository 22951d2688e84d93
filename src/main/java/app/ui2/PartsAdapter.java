/*
 * A RecyclerView adapter that shows catalog items as poster cards in a grid. The constructor makes
 * it the list's adapter, with a GridLayoutManager using the binder's column count. It turns off
 * item animations and the view cache, keeps at most 12 spare views of type 0, and posts relayout
 * whenever the list's width changes. relayout recomputes columns and card width from the list's
 * inner width and rebinds every card only when either value changed. The holders set tracks
 * attached cards, so setExpanded can switch their images on or off at once. A recycled card has
 * its image released and its click listener cleared.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.CatalogItem;
import app.catalog.ui.DelegateFunction;
import app.task.GridBinder;
import app.task.GridLayoutPlanner;
import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class PartsAdapter extends RecyclerView.Adapter {
    public final RecyclerView recyclerView;
    public final DelegateFunction delegate;
    public final ArrayList items;
    public final HashSet ids;
    /**
     * A LinkedHashSet of the holders now attached. Holders leave it on detach or recycle, so
     * setExpanded reaches only visible cards.
     */
    public final LinkedHashSet holders;
    public final NativeMobileTheme styles;
    public final GridBinder binder;
    public final MovieCardBinder itemBinder;
    public final GridLayoutManager layoutManager;
    /**
     * Card width in pixels, first taken from the binder and later replaced by relayout. Both new
     * cards and rebound cards use it.
     */
    public int itemWidth;
    /**
     * Whether attached cards' images are active. Each newly attached card copies the current
     * value.
     */
    public boolean expanded;
    public final Runnable layoutListener;

    public PartsAdapter(MobileMainActivity activity, RecyclerView recyclerView, DelegateFunction delegateFunction) {
        this.recyclerView = recyclerView;
        this.delegate = delegateFunction;
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        this.ids = new HashSet();
        this.holders = new LinkedHashSet();
        NativeMobileTheme contentTheme = new NativeMobileTheme(activity);
        this.styles = contentTheme;
        GridBinder gridBinder = new GridBinder(activity, contentTheme);
        this.binder = gridBinder;
        this.itemBinder = new MovieCardBinder(activity);
        this.layoutManager = new GridLayoutManager(activity, gridBinder.columns);
        this.itemWidth = gridBinder.itemWidth;
        this.expanded = true;
        // One stored Runnable is reused, so every width change posts the same relayout object.
        this.layoutListener = this::relayout;
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(this);
        // With no item animator, notifyDataSetChanged after a relayout redraws the cards without
        // animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        // An item view cache of 0 sends detached cards straight to the pool, where at most 12 of
        // view type 0 are kept and the rest are dropped.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
        // Only width changes post a relayout, and height-only changes are ignored. For example, a
        // width going from 360 to 720 posts relayout, while the same width with a new height does
        // not. The call is posted, so it runs after the current layout pass.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> { if (right - left != oldRight - oldLeft) v.post(this.layoutListener); });
        // PREVENT keeps the RecyclerView from restoring saved scroll state while this policy is
        // set.
        this.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) viewHolder;
        CatalogItem catalogItem = (CatalogItem) this.items.get(n);
        // The spacing is split between the two sides, with the odd pixel on the right. For
        // example, iconSize 9 gives a left margin of 4 and a right margin of 5. The bottom margin
        // comes from the theme's elevation.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(this.itemWidth, -2);
        NativeMobileTheme theme = this.styles;
        int spacing = theme.iconSize;
        params.rightMargin = spacing - (params.leftMargin = spacing / 2);
        params.bottomMargin = theme.elevation;
        LinearLayout root = imageItemViewHolder.root;
        root.setLayoutParams(params);
        int width = this.itemWidth;
        // The click task captures this position's item, so a tap passes exactly that item to the
        // delegate.
        kotlin.jvm.functions.Function0 task = () -> this.delegate.invoke(catalogItem);
        this.itemBinder.bindCard(root, catalogItem, width, null, task);
        // The poster loads after the card is bound. Whether it shows is decided separately by
        // setActive on attach.
        imageItemViewHolder.imageHolder.load(catalogItem.poster);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The card is built from an empty item with no-op callbacks. onBindViewHolder supplies the
        // real item, click task and poster.
        CatalogItem catalogItem = new CatalogItem("", "", "", 0.0, 0.0, "", "", "", null);
        int width = this.itemWidth;
        kotlin.jvm.functions.Function0 valueFactory = () -> kotlin.Unit.INSTANCE;
        kotlin.jvm.functions.Function2 sizeSpec = (imageView, url) -> kotlin.Unit.INSTANCE;
        LinearLayout linearLayout = this.itemBinder.createCard(catalogItem, width, valueFactory, sizeSpec);
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(this.itemWidth, -2));
        return new ImageItemViewHolder(linearLayout);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) viewHolder;
        // The holder joins the tracked set before its image is switched on or off, so a later
        // setExpanded reaches it too.
        this.holders.add(imageItemViewHolder);
        boolean bl = this.expanded;
        imageItemViewHolder.imageHolder.setActive(bl);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) viewHolder;
        this.holders.remove(imageItemViewHolder);
        // A detached card's image is always switched off, whatever expanded is.
        imageItemViewHolder.imageHolder.setActive(false);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(imageItemViewHolder, "holder");
        this.holders.remove(imageItemViewHolder);
        // Releasing the image and clearing the click listener leaves nothing from the old item
        // when the view is reused for another.
        imageItemViewHolder.imageHolder.release();
        imageItemViewHolder.root.setOnClickListener(null);
    }

    /**
     * Stores the flag for cards attached later and applies it now to every card in holders.
     */
    public final void setExpanded(boolean bl) {
        this.expanded = bl;
        Iterator iterator = this.holders.iterator();
        while (iterator.hasNext()) {
            ((ImageItemViewHolder) iterator.next()).imageHolder.setActive(bl);
        }
    }

    /**
     * Fits the columns and the card width to the list's width (posted after a page is added and
     * when the list is laid out again); the cards are rebound only when either changed.
     */
    public final void relayout() {
        // The inner width is 0 or less before the first layout. relayout then stops, and a later
        // width change posts it again.
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        // The plan uses the binder, the inner width and the current item count, and returns the
        // column count and card width that fit.
        GridMetrics metrics = GridLayoutPlanner.plan(this.binder, width, this.items.size(), true);
        if (metrics.itemWidth != this.itemWidth || metrics.columns != this.layoutManager.getSpanCount()) {
            this.itemWidth = metrics.itemWidth;
            this.layoutManager.setSpanCount(metrics.columns);
            // The span count and card width are both updated before the full rebind, so every card
            // is rebound at the new width.
            notifyDataSetChanged();
        }
    }
}
