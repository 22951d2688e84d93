/*
 * Holds a catalog card wrapped in a FrameLayout for a RecyclerView, along with the card's poster
 * image view and an ImageLoader bound to it. The item field starts null, and callers check it
 * before use.
 */
package app.cards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.catalog.CatalogItem;
import app.image.ImageLoader;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PosterViewHolder extends ViewHolder {
    public final FrameLayout container;
    public CatalogItem item;

    public final ImageView posterView;

    public final ImageLoader posterImage;

    public final View itemView;

    /** The card inside the container (the same view as itemView), as the grid adapter names it. */
    public final View cardView;

    public PosterViewHolder(FrameLayout container, View itemView) {
        // The container is what the RecyclerView sees. The itemView field here hides
        // ViewHolder.itemView, so the base field is the container while this one is the inner
        // card.
        super(container);
        this.container = container;
        this.itemView = itemView;
        this.cardView = itemView;
        ImageView posterView = (ImageView)itemView.findViewById(2131362497);
        this.posterView = posterView;
        this.posterImage = new ImageLoader(posterView);
    }
}
