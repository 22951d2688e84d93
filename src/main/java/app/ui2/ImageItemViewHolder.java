package app.ui2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

/**
 * A poster card built by MovieCardBinder.createCard: the card layout, and the loader of the poster
 * image that sits first in the card's poster frame.
 */
public final class ImageItemViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout root;
    public final ImageLoader imageHolder;

    public ImageItemViewHolder(LinearLayout root) {
        super(root);
        this.root = root;
        this.imageHolder = new ImageLoader((ImageView) ((FrameLayout) root.getChildAt(0)).getChildAt(0));
    }
}
