/*
 * Holds one item's position and its row; FocusLinkLayoutListener attaches one to each filter item
 * it links.
 */
package app.catalog3;

import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EdgeKeyListener implements View.OnKeyListener {
    public final int index;
    public final List row;

    public EdgeKeyListener(int i, List list) {
        this.index = i;
        this.row = list;
    }

    // Consumes DPAD_RIGHT on the last item of a row
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key code 22 is DPAD_RIGHT and action 0 is ACTION_DOWN; returning true stops focus from
        // leaving the row.
        return event.getAction() == 0 && keyCode == 22 && this.index == CollectionsKt.getLastIndex(this.row);
    }
}
