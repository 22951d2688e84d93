package app.catalog3;

import android.view.View;
import android.widget.GridLayout;

import app.nativeui.tv.TvFocusNavigator;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Key hook of the search result cards: D-pad up on a top-row card moves focus to the control above
 * the grid (search field or buttons) whose horizontal centre is closest to the card's.
 */
public final class SearchCardKeyHandler implements Function2 {
    private final SearchFragment fragment;

    public SearchCardKeyHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object card, Object key) {
        View view = (View) card;
        int keyCode = ((Integer) key).intValue();
        Intrinsics.checkNotNullParameter(view, "card");
        // Only D-pad up (19) is handled here. Every other key returns false, so default handling applies.
        if (keyCode != 19) {
            return Boolean.FALSE;
        }
        TvFocusNavigator controller = fragment.focusController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("focusController");
            throw null;
        }
        GridLayout gridLayout = (GridLayout) controller.grid;
        int indexOfChild = gridLayout.indexOfChild(view);
        // Only top-row cards, with an index below the column count, leave the grid upward.
        if (indexOfChild < 0 || indexOfChild >= gridLayout.getColumnCount()) {
            return Boolean.FALSE;
        }
        ArrayList targets = controller.getVisibleFocusables();
        // With no target above the grid, false leaves the key unhandled.
        if (targets.isEmpty()) {
            return Boolean.FALSE;
        }
        int center = TvFocusNavigator.horizontalCenter(view);
        Iterator it = targets.iterator();
        Object next = it.hasNext() ? it.next() : null;
        if (it.hasNext()) {
            int distance = Math.abs(TvFocusNavigator.horizontalCenter((View) next) - center);
            do {
                Object next2 = it.next();
                int distance2 = Math.abs(TvFocusNavigator.horizontalCenter((View) next2) - center);
                // Strict comparison keeps the earlier target when two are equally close.
                if (distance > distance2) {
                    next = next2;
                    distance = distance2;
                }
            } while (it.hasNext());
        }
        View target = (View) next;
        return Boolean.valueOf(target != null ? target.requestFocus() : false);
    }
}
