/*
 * A recycler view holder whose item view is a FrameLayout container wrapping the inner card view.
 * item is null until bound; CardRefreshTask skips holders whose item is null. Each holder creates
 * one ImageLoader around the card's poster ImageView.
 */
package app.cards;

import app.image.ImageLoader;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.CatalogItem;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public CatalogItem item;
    public final FrameLayout container;
    public final View cardView;
    public final ImageLoader posterImage;

    public CardViewHolder(FrameLayout container, View view) {
        super(container);
        this.container = container;
        this.cardView = view;
        View posterView = view.findViewById(2131362497);
        this.posterImage = new ImageLoader((ImageView) posterView);
    }
}
