/*
 * Fills a GridLayout with catalog cards and keeps the grid in step with its view. addValues adds
 * only items whose id is new and then schedules a rebuild. scheduleUpdate posts a
 * GridLayoutUpdater with index 0 through the posted flag, so repeated calls before it is cleared
 * post only once. While the grid is attached, a layout listener stays on the activity's content
 * view, added by attachRootListener and removed by GridAttachListener on detach. clearAll empties
 * the items, the pending items, the tracker and the child views, and restarts placement at row 0,
 * column 0.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.catalog.CatalogItem;
import app.poster.RowVisibilityTracker;
import app.task.GridBinder;

public final class GridController {
    public final AppCompatActivity activity;
    public final GridLayout grid;
    public final boolean fillRows;
    /**
     * Kept for use by the rest of the grid code; the methods shown here never call it.
     */
    public final Function1 callback;
    public final RowVisibilityTracker cache;
    public final ArrayList items;
    public final ArrayList pendingItems;
    public final NativeMobileTheme styles;
    public final GridBinder binder;
    /**
     * The activity must be a HostActivity: both the visibility tracker and this binder cast it,
     * and any other activity throws ClassCastException while the controller is being built.
     */
    public final MovieCardBinder itemBinder;
    public final LayoutChangeListener layoutListener;
    /**
     * True from scheduleUpdate until something clears it again. Nothing shown here clears it, and
     * while it stays true, scheduleUpdate does nothing.
     */
    public boolean posted;
    /**
     * Row and column where placement continues. clearAll sets both back to 0.
     */
    public int nextRow;
    public View rootView;
    public int nextColumn;

    public GridController(AppCompatActivity activity, GridLayout grid, Function1 callback, int n) {
        // bit 4 of the flags being clear turns fillRows on
        boolean fill = (n & 4) == 0;
        this.activity = activity;
        this.grid = grid;
        this.fillRows = fill;
        this.callback = callback;
        RowVisibilityTracker visibleItemsTracker = new RowVisibilityTracker(grid, (app.host.HostActivity) activity);
        this.cache = visibleItemsTracker;
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        this.pendingItems = new ArrayList();
        NativeMobileTheme contentTheme = new NativeMobileTheme(activity);
        this.styles = contentTheme;
        GridBinder gridBinder = new GridBinder(activity, contentTheme);
        this.binder = gridBinder;
        this.itemBinder = new MovieCardBinder((app.host.HostActivity) activity);
        this.layoutListener = new LayoutChangeListener(this, 0);
        GridAttachListener listener = new GridAttachListener(this);
        // The starting column count comes from the binder's plan and is set before any item is
        // added.
        this.setColumns(gridBinder.columns);
        grid.addOnAttachStateChangeListener(listener);
        // A second LayoutChangeListener with index 1 watches the grid itself, while the one with
        // index 0 is kept for the root view. The first GridLayoutUpdater is posted with index 1,
        // separate from the index-0 rebuilds that scheduleUpdate posts.
        grid.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
        grid.post(new GridLayoutUpdater(this, 1));
    }

    /**
     * Compares each incoming item's id against all items kept so far, including ones added earlier
     * in the same call. For example, existing [a, b] given [b, c, c] adds c once and returns 1.
     * Items stay in arrival order.
     */
    public final int addValues(List values) {
        Intrinsics.checkNotNullParameter(values, "values");
        Iterator iterator = values.iterator();
        int added = 0;
        outer:
        while (iterator.hasNext()) {
            CatalogItem catalogItem = (CatalogItem) iterator.next();
            ArrayList collection = this.items;
            if (!collection.isEmpty()) {
                int size = collection.size();
                int index = 0;
                while (index < size) {
                    Object item = collection.get(index);
                    index++;
                    if (Intrinsics.areEqual(((CatalogItem) item).id, catalogItem.id)) {
                        continue outer;
                    }
                }
            }
            collection.add(catalogItem);
            added++;
        }
        // A rebuild is scheduled only when something new arrived, so a list of nothing but
        // duplicates causes no work.
        if (added > 0) {
            this.scheduleUpdate();
        }
        return added;
    }

    /**
     * posted is left as it is, so an update already posted still runs and finds the cleared state.
     */
    public final void clearAll() {
        this.cache.resetLoadedFlags();
        this.cache.entries.clear();
        this.items.clear();
        this.pendingItems.clear();
        this.grid.removeAllViews();
        this.nextRow = 0;
        this.nextColumn = 0;
    }

    public final void setColumns(int n) {
        this.grid.setColumnCount(n);
        // Alignment mode 0 aligns children by their bounds. Default margins are turned off, so
        // only margins set on the cards count.
        this.grid.setAlignmentMode(0);
        this.grid.setUseDefaultMargins(false);
    }

    public final void attachRootListener() {
        // Falls back to the grid's root view when the activity has no content view yet.
        View view = this.activity.findViewById(android.R.id.content);
        if (view == null) {
            view = this.grid.getRootView();
        }
        View current = this.rootView;
        // Returning early on the same view keeps the listener from being added twice to one view.
        if (current == view) {
            return;
        }
        LayoutChangeListener layoutChangeListener = this.layoutListener;
        // The listener is moved rather than copied, so only one root view ever holds it.
        if (current != null) {
            current.removeOnLayoutChangeListener(layoutChangeListener);
        }
        this.rootView = view;
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    public final void scheduleUpdate() {
        if (this.posted) {
            return;
        }
        this.posted = true;
        Runnable runnable = new GridLayoutUpdater(this, 0);
        this.grid.post(runnable);
    }
}
