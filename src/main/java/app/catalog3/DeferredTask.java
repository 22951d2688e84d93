/*
 * Runnable that carries out one of four deferred actions on a catalog fragment, chosen by the
 * integer given at construction. Case 0 refocuses the grid item whose key matches the fragment's
 * preferredId. Cases 1 and 2 either load more or focus the grid's first position, and both do so
 * only while the fragment has a loadJob. Any other value puts focus on the retry button when the
 * error panel is shown, and otherwise on the grid's first position. The task only reads fragment
 * state. It must run after the late-initialised views and adapter are set, since reaching an unset
 * one throws.
 */
package app.catalog3;

import android.view.View;

import app.cards.CatalogGridAdapter;
import kotlin.jvm.internal.Intrinsics;

/** Deferred focus and loading actions for the catalog fragment. */
public final class DeferredTask implements Runnable {
    /**
     * Picks the action in run: 0, 1 and 2 select the three specific actions, and any other value
     * selects the error-or-grid focus fallback.
     */
    public final int $r8$classId;
    public final CatalogFragment this$0;

    public DeferredTask(CatalogFragment catalogFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = catalogFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                CatalogFragment catalogFragment4 = this.this$0;
                CatalogGridAdapter adapter = catalogFragment4.gridRenderer;
                // gridRenderer is a late-initialised property, so reading it before the fragment
                // assigns it raises an uninitialized-property exception rather than a plain null
                // pointer error.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                    throw null;
                }
                String id = catalogFragment4.preferredId;
                Intrinsics.checkNotNullParameter(id, "id");
                // The preferred id is looked up in the adapter's key-to-index map. An id with no
                // entry yields null, and the task then does nothing.
                Integer idx = (Integer) adapter.indexByKey.get(id);
                if (idx != null) {
                    CatalogGridAdapter.focusItem(adapter, idx, 4);
                    return;
                }
                return;
            case 1:
                CatalogFragment catalogFragment = this.this$0;
                // With no loadJob, both load-related cases return without touching the grid.
                if (catalogFragment.loadJob != null) {
                    catalogFragment.loadMoreIfNeeded();
                    return;
                }
                return;
            case 2:
                CatalogFragment catalogFragment3 = this.this$0;
                if (catalogFragment3.loadJob != null) {
                    CatalogGridAdapter gridAdapter = catalogFragment3.gridRenderer;
                    if (gridAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                        throw null;
                    }
                    gridAdapter.focusPosition(0);
                    return;
                }
                return;
            default:
                View view = this.this$0.errorPanel;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                    throw null;
                }
                // While the error panel is visible, focus goes to the retry button so it never
                // lands on the grid behind the error.
                if (view.isShown()) {
                    View view2 = this.this$0.retryButton;
                    if (view2 != null) {
                        view2.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("retryButton");
                        throw null;
                    }
                }
                CatalogFragment catalogFragment2 = this.this$0;
                CatalogGridAdapter posterAdapter = catalogFragment2.gridRenderer;
                if (posterAdapter != null) {
                    posterAdapter.focusPosition(0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                throw null;
        }
    }
}
