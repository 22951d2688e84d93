package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.CatalogItem;
import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One horizontal row of poster cards on the mobile home screen. A tap hands the item to
 * onItemClick; rows built with onRemove (continue watching) show a delete button on each card;
 * rows built with a trailing tile show it after the last card. The row pages through callback
 * (DetailsScrollListener calls it near the end) and loads posters only while playing.
 */
public final class HorizontalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final MobileMainActivity activity;
    public final ArrayList items;
    public final HashSet itemIds;
    public final Function1 onItemClick;
    public final Function1 onRemove;
    public final Function0 trailingTile;
    public final NativeMobileTheme theme;
    public final MovieCardBinder binder;
    public final RecyclerView recyclerView;
    public final LinkedHashSet boundHolders;
    public final int itemWidth;
    public Function0 callback;
    public boolean playing;

    public HorizontalItemAdapter(MobileMainActivity activity, List items, Function1 onItemClick, Function1 onRemove, Function0 trailingTile) {
        this.activity = activity;
        this.onItemClick = onItemClick;
        this.onRemove = onRemove;
        this.trailingTile = trailingTile;
        this.items = new ArrayList();
        this.itemIds = new HashSet();
        for (Object element : items) {
            // Repeated ids keep their first occurrence, as append does for later pages.
            if (this.itemIds.add(((CatalogItem) element).id)) {
                this.items.add(element);
            }
        }
        this.theme = new NativeMobileTheme(activity);
        this.binder = new MovieCardBinder(activity);
        this.boundHolders = new LinkedHashSet();
        // The width of HistoryTileBuilder's tile, so the trailing tile lines up with the cards.
        this.itemWidth = this.binder.dp(145);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setClipToPadding(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new DetailsScrollListener(this, 1, recyclerView));
        this.recyclerView = recyclerView;
    }

    /** Pauses or resumes poster loading for the attached cards. */
    public final void setPlaying(boolean playing) {
        this.playing = playing;
        Iterator iterator = this.boundHolders.iterator();
        while (iterator.hasNext()) {
            ((ImageItemViewHolder) iterator.next()).imageHolder.setActive(playing);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size() + (this.trailingTile != null ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        return position < this.items.size() ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View tile = (View) this.trailingTile.invoke();
            return new RecyclerView.ViewHolder(tile) {
            };
        }
        // The card is built empty; onBindViewHolder fills it and ImageItemViewHolder loads the poster.
        CatalogItem empty = new CatalogItem("", "", "", 0.0, 0.0, "");
        LinearLayout card = this.binder.createCard(empty, this.itemWidth, () -> Unit.INSTANCE, (imageView, url) -> Unit.INSTANCE);
        return new ImageItemViewHolder(card);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ImageItemViewHolder)) {
            return;
        }
        ImageItemViewHolder cardHolder = (ImageItemViewHolder) holder;
        final CatalogItem item = (CatalogItem) this.items.get(position);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemWidth, -2);
        params.setMarginEnd(this.binder.dp(12));
        cardHolder.root.setLayoutParams(new RecyclerView.LayoutParams(params));
        Function0 onDelete = null;
        if (this.onRemove != null) {
            onDelete = () -> this.onRemove.invoke(item);
        }
        this.binder.bindCard(cardHolder.root, item, this.itemWidth, onDelete, () -> this.onItemClick.invoke(item));
        cardHolder.imageHolder.load(item.poster);
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageItemViewHolder) {
            this.boundHolders.add(holder);
            ((ImageItemViewHolder) holder).imageHolder.setActive(this.playing);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageItemViewHolder) {
            this.boundHolders.remove(holder);
            ((ImageItemViewHolder) holder).imageHolder.setActive(false);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageItemViewHolder) {
            ImageItemViewHolder cardHolder = (ImageItemViewHolder) holder;
            this.boundHolders.remove(cardHolder);
            cardHolder.imageHolder.release();
            cardHolder.root.setOnClickListener(null);
        }
    }
}
