/*
 * Long-click listener with two modes. Mode 0 runs a stored callback and consumes the event, while
 * mode 1 does nothing and returns false.
 */
package app.catalog.ui;

import android.view.View;

import app.cards.GridPopulator;
import app.catalog.CatalogItem;
import kotlin.jvm.functions.Function0;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int mode;
    public final Object target;

    public LongClickHandler(Function0 callback) {
        this.mode = 0;
        this.target = callback;
    }

    /**
     * Only the grid populator is kept from these arguments; mode 1 needs nothing else.
     */
    public LongClickHandler(GridPopulator gridPopulator, CatalogItem catalogItem) {
        this.mode = 1;
        this.target = gridPopulator;
    }

    public final boolean onLongClick(View v) {
        switch (this.mode) {
            case 0:
                ((Function0) this.target).invoke();
                return true;
            default:
                ((GridPopulator) this.target).getClass();
                // Returning false leaves the long press unconsumed, so the view's other handling
                // still applies.
                return false;
        }
    }
}
