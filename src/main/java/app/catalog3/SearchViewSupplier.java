/*
 * Supplies values to SearchFragment, picked by kind. Kind 0 builds a new SearchRepository on each
 * call, kind 1 builds the ordered list of views in the search header and the first grid row, and
 * kind 2 returns the query input. Any other kind tries to open the page navigator and returns
 * whether it did. Kinds 1 and 2 need the fragment's views to be assigned; an unset one throws an
 * uninitialized-property exception naming it.
 */
package app.catalog3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import app.catalog.SearchRepository;
import app.nativeui.tv.PageNavigator;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class SearchViewSupplier implements Function0 {
    public final int kind;
    public final SearchFragment fragment;

    public SearchViewSupplier(SearchFragment searchFragment, int i) {
        this.kind = i;
        this.fragment = searchFragment;
    }

    @Override
    public final Object invoke() {
        String str;
        switch (this.kind) {
            case 0:
                // requireContext throws IllegalStateException when the fragment is not attached.
                return new SearchRepository(this.fragment.requireContext());
            case 1:
                List views = CollectionsKt.createListBuilder();
                // The list order is queryInput, clearButton, micButton, then the grid children in
                // index order. The first unset property among them ends the build, and its name
                // goes into the exception.
                EditText editText = this.fragment.queryInput;
                if (editText != null) {
                    views.add(editText);
                    ImageButton imageButton = this.fragment.clearButton;
                    if (imageButton != null) {
                        views.add(imageButton);
                        ImageButton imageButton2 = this.fragment.micButton;
                        if (imageButton2 != null) {
                            views.add(imageButton2);
                            GridLayout gridLayout = this.fragment.grid;
                            if (gridLayout != null) {
                                // columnCount counts as at least 1 and is capped by the number of
                                // children present. For example, 4 columns with 2 cards takes 2,
                                // and 4 columns with 10 cards takes 4.
                                int columnCount = Math.max(gridLayout.getColumnCount(), 1);
                                int iMin = Math.min(columnCount, gridLayout.getChildCount());
                                // Only the first row of the grid takes part
                                List firstRow = CollectionsKt.createListBuilder();
                                for (int i = 0; i < iMin; i++) {
                                    View childAt = gridLayout.getChildAt(i);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                                    firstRow.add(childAt);
                                }
                                views.addAll(CollectionsKt.build(firstRow));
                                // build returns a read-only list.
                                return CollectionsKt.build(views);
                            }
                            str = "grid";
                        } else {
                            str = "micButton";
                        }
                    } else {
                        str = "clearButton";
                    }
                } else {
                    str = "queryInput";
                }
                Intrinsics.throwUninitializedPropertyAccessException(str);
                throw null;
            case 2:
                EditText editText2 = this.fragment.queryInput;
                if (editText2 != null) {
                    return editText2;
                }
                Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                throw null;
            default:
                // Any kind above 2 lands here and yields false while no coordinator is set.
                // Leaving the input row or the grid on the left opens the page menu; without a
                // navigator, or while it is busy, the key is not consumed.
                PageNavigator navigator = this.fragment.pageNavigator;
                // TRUE is returned only after open() has been called.
                if (navigator == null || navigator.isBusy()) {
                    return Boolean.FALSE;
                }
                navigator.open();
                return Boolean.TRUE;
        }
    }
}
