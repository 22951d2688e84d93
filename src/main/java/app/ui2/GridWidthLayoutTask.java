/*
 * Deferred runnable that lays out the grid items through the owning screen, using the grid's
 * measured width. It does nothing when that width is zero or less, and it schedules no retry.
 */
package app.ui2;

import android.widget.GridLayout;

import java.util.ArrayList;

public final class GridWidthLayoutTask implements Runnable {
    public final FavoritesScreen owner;
    public final GridLayout layout;
    public final ArrayList items;

    public final int mode;


    public GridWidthLayoutTask(int mode, GridLayout gridLayout, ArrayList arrayList, FavoritesScreen favoritesScreen) {
        this.mode = mode;
        this.layout = gridLayout;
        this.owner = favoritesScreen;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        if (layout.getWidth() > 0) {
            owner.layoutGridItems(layout, items, layout.getWidth());
            return;
        }

    }
}
