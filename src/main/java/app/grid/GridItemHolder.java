/*
 * Holds a grid row view together with its ImageLoader, which is null for header, footer and rows
 * without an image.
 */
package app.grid;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

import app.image.ImageLoader;

public final class GridItemHolder extends ViewHolder {

    public final ImageLoader imageHelper;

    public GridItemHolder(View view, ImageLoader imageLoader) {
        super(view);
        this.imageHelper = imageLoader;
    }
}
