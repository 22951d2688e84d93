/*
 * A RecyclerView holder pairing an item's root view with the ImageLoader used to bind it.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import app.image.ImageLoader;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageLoader binder;
    /**
     * Hides the inherited ViewHolder.itemView field; both refer to the same view passed to the
     * constructor.
     */
    public final View itemView;

    public ItemViewHolder(View itemView, ImageLoader binder) {
        super(itemView);
        this.itemView = itemView;
        this.binder = binder;
    }
}
