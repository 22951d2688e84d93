/*
 * Lays out a FavoritesScreen grid again whenever the grid's width changes, by passing the grid,
 * its item list and the new width to layoutGridItems. Every kind value takes the same steps.
 */
package app.ui2;

import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

public final class GridWidthListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final FavoritesScreen screen;
    public final GridLayout grid;
    public final ArrayList items;

    public GridWidthListener(int kind, GridLayout grid, ArrayList items, FavoritesScreen screen) {
        this.kind = kind;
        this.screen = screen;
        this.grid = grid;
        this.items = items;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                int width = right - left;
                // A width of zero or less, or a width equal to the old one, returns early, so
                // changes to height or position alone cause no relayout. For example, left 0 and
                // right 1080 after an old span of 0 to 720 gives 1080, which is not 720, so the
                // grid is laid out at 1080.
                if (width <= 0 || width == oldRight - oldLeft) {
                    return;
                }
                GridLayout grid = this.grid;
                ArrayList items = this.items;
                FavoritesScreen favoritesScreen = this.screen;
                favoritesScreen.layoutGridItems(grid, items, width);
                return;
            default:
                int width2 = right - left;
                if (width2 <= 0 || width2 == oldRight - oldLeft) {
                    return;
                }
                GridLayout grid2 = this.grid;
                ArrayList items2 = this.items;
                FavoritesScreen favoritesScreen2 = this.screen;
                favoritesScreen2.layoutGridItems(grid2, items2, width2);
                return;
        }
    }
}
