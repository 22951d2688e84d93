/*
 * Runnable that lays out catalog item cards in a GridController's GridLayout, or, for any kind
 * other than 0, only re-attaches the root listener. Kind 0 works out a usable width, asks
 * GridLayoutPlanner for item width and column count, creates cards for items that have none, then
 * places every card by index into rows and columns. It stores the width and column count on the
 * controller in nextColumn and nextRow, and clears the grid only when those or the grid's column
 * count no longer match, then restores focus to the card that had it.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import app.cache.util.CollectionUtils;
import app.catalog.CatalogItem;
import app.poster.RowVisibilityTracker;
import app.task.GridLayoutPlanner;

import java.util.ArrayList;
import java.util.Iterator;

public final class GridLayoutUpdater implements Runnable {
    public final int kind;
    public final GridController controller;

    public GridLayoutUpdater(GridController gridController, int i) {
        this.kind = i;
        this.controller = gridController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                GridController gridController = this.controller;
                gridController.posted = false;
                gridController.attachRootListener();
                View view = gridController.rootView;
                // Width comes from the root view minus twice the theme's itemHeight, e.g. 1080 -
                // 2*24 = 1032. A missing view or a result of 0 or less falls through to the grid's
                // own width.
                int rootWidth = view != null ? view.getWidth() : 0;
                NativeMobileTheme pickerColors = gridController.styles;
                int effectiveWidth = rootWidth - (pickerColors.itemHeight * 2);
                Integer rootWidth2 = effectiveWidth <= 0 ? null : Integer.valueOf(effectiveWidth);
                GridLayout gridLayout = gridController.grid;
                AppCompatActivity activity = gridController.activity;
                int gridWidth = rootWidth2 == null ? gridLayout.getWidth() : rootWidth2.intValue();
                Integer gridWidth2 = gridWidth <= 0 ? null : Integer.valueOf(gridWidth);
                // When the grid has no width yet either, the screen width in dp times density is
                // used, e.g. 400 * 2.75 = 1100 - 48 = 1052, and the result is clamped to at least
                // 1.
                if (gridWidth2 == null) {
                    int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
                    float dpScale = activity.getResources().getDisplayMetrics().density;
                    gridWidth = ((int) (screenWidthDp * dpScale)) - (pickerColors.itemHeight * 2);
                    if (gridWidth < 1) {
                        gridWidth = 1;
                    }
                } else {
                    gridWidth = gridWidth2.intValue();
                }
                int width = gridWidth;
                ArrayList items = gridController.items;
                // Nothing is done when there are no items or the activity is finishing or
                // destroyed.
                if (!items.isEmpty() && width > 0 && !activity.isFinishing() && !activity.isDestroyed()) {
                    boolean fillRows = gridController.fillRows;
                    // With fillRows off, the planner gets 0 instead of the measured width.
                    int updateWidth = fillRows ? width : 0;
                    GridLayoutPlanner binder = gridController.binder;
                    GridMetrics metrics = GridLayoutPlanner.plan(binder, updateWidth, items.size(), fillRows);
                    int itemWidth = metrics.itemWidth;
                    int columns = metrics.columns;
                    ArrayList pendingItems = gridController.pendingItems;
                    // Create cards for items that have none yet
                    while (pendingItems.size() < items.size()) {
                        // Cards are appended in item order, so pendingItems index i always holds
                        // the card for items index i.
                        int index = pendingItems.size();
                        CatalogItem catalogItem = (CatalogItem) items.get(index);
                        View card = gridController.itemBinder.createCard(catalogItem, itemWidth, () -> gridController.callback.invoke(catalogItem), (imageView, url) -> { gridController.cache.track(imageView, url); return kotlin.Unit.INSTANCE; });
                        GridLayout.LayoutParams newParams = new GridLayout.LayoutParams();
                        newParams.width = itemWidth;
                        newParams.height = -2;
                        newParams.bottomMargin = pickerColors.elevation;
                        binder.applyPosition(newParams, index, columns);
                        card.setLayoutParams(newParams);
                        pendingItems.add(card);
                    }
                    // Finds the index of the first card that holds focus, or -1 if none does, so
                    // focus can be restored after a rebuild.
                    int focusedIndex = 0;
                    Iterator iterator = pendingItems.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            focusedIndex = -1;
                            break;
                        } else if (((ViewGroup) iterator.next()).hasFocus()) {
                            break;
                        } else {
                            focusedIndex++;
                        }
                    }
                    boolean rebuild = false;
                    // A rebuild happens only when the grid already has children and the stored
                    // width, the stored column count or the grid's column count differ from the
                    // new plan.
                    if (gridLayout.getChildCount() > 0 && (gridController.nextColumn != width || gridController.nextRow != columns || gridLayout.getColumnCount() != columns)) {
                        rebuild = true;
                    }
                    if (rebuild) {
                        // After removing all views the column count is reset before any card is
                        // re-added.
                        gridLayout.removeAllViews();
                        gridController.setColumns(columns);
                    } else if (columns > gridLayout.getColumnCount()) {
                        gridController.setColumns(columns);
                    }
                    int position = 0;
                    for (Object item : pendingItems) {
                        ViewGroup viewGroup2 = (ViewGroup) item;
                        View poster = viewGroup2.getChildAt(0);
                        if (poster != null) {
                            ViewGroup.LayoutParams posterParams = poster.getLayoutParams();
                            posterParams.width = itemWidth;
                            // Poster height is itemWidth / 0.7 passed to roundToInt, e.g. 300
                            // gives about 428.6.
                            posterParams.height = CollectionUtils.roundToInt(itemWidth / 0.7f);
                            poster.setLayoutParams(posterParams);
                        }
                        // Row is position / columns and column is position % columns, e.g.
                        // position 7 with 3 columns lands in row 2, column 1; applyPosition then
                        // gets the params.
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(position / columns), GridLayout.spec(position % columns));
                        params.width = itemWidth;
                        params.height = -2;
                        params.bottomMargin = pickerColors.elevation;
                        binder.applyPosition(params, position, columns);
                        // Cards already in the grid only get their params replaced; new cards and
                        // cards removed by a rebuild are added.
                        if (viewGroup2.getParent() == gridLayout) {
                            viewGroup2.setLayoutParams(params);
                        } else {
                            gridLayout.addView(viewGroup2, params);
                        }
                        position++;
                    }
                    if (gridLayout.getColumnCount() != columns) {
                        gridController.setColumns(columns);
                    }
                    gridController.nextRow = columns;
                    gridController.nextColumn = width;
                    gridLayout.requestLayout();
                    // removeAllViews drops focus, so the previously focused card asks for it again
                    // in a posted task that runs after this pass.
                    if (rebuild && focusedIndex >= 0) {
                        final View focusCard = (View) pendingItems.get(focusedIndex);
                        gridLayout.post(() -> focusCard.requestFocus());
                    }
                    return;
                }
                return;
            default:
                // Any kind other than 0 only re-attaches the root listener.
                this.controller.attachRootListener();
                return;
        }
    }
}
