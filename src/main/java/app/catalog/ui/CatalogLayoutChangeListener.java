/*
 * Re-runs layout work on the host NativeCatalogFragment when a watched view's width changes, and
 * action selects which part reacts. Action 1 lays out the category menu again for the new width.
 * Action 0 and every other value recompute the grid's span count. Height changes never trigger
 * anything, because only right minus left is compared against the old width.
 */
package app.catalog.ui;

import android.view.View;

import app.cards.GridAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogLayoutChangeListener implements View.OnLayoutChangeListener {
    public final NativeCatalogFragment host;
    /**
     * Selects the branch in onLayoutChange: 1 for the category menu, any other value for the grid.
     */
    public final int action;

    public CatalogLayoutChangeListener(NativeCatalogFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.action) {
            case 0:
                NativeCatalogFragment controller = this.host;
                // With old bounds 0..800 and new bounds 0..1000, the widths are 800 and 1000, so
                // the span count is refreshed. A move from 0..800 to 100..900 keeps width 800 and
                // does nothing. The gridRenderer null test holds the work back until the renderer
                // exists.
                if ((right - left) != (oldRight - oldLeft) && controller.gridRenderer != null) {
                    View view2 = controller.catalogGrid;
                    if (view2 != null) {
                        // 0 is View.VISIBLE, so a hidden or gone grid is left alone until it is
                        // shown again.
                        if (view2.getVisibility() == 0) {
                            GridAdapter gridRenderer = controller.gridRenderer;
                            if (gridRenderer != null) {
                                gridRenderer.updateSpanCount(false);
                                return;
                            } else {
                                // Kotlin lateinit guard that throws
                                // UninitializedPropertyAccessException, so the throw null after it
                                // is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                                throw null;
                            }
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("catalogGrid");
                    throw null;
                }
                return;
            case 1:
                int width = right - left;
                NativeCatalogFragment controller2 = this.host;
                NativeTvFavoriteCategory selected = controller2.selectedCategory;
                // Runs only when no category is selected or the "my-sections" one is; any other
                // selection skips the relayout.
                if (selected == null || Intrinsics.areEqual(selected.id, "my-sections")) {
                    // A zero width is ignored, so layoutCategories only receives positive widths
                    // that differ from the previous one.
                    if (width > 0) {
                        int oldWidth = oldRight - oldLeft;
                        if (width != oldWidth) {
                            controller2.layoutCategories(width);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Same handling as case 0: the grid span count is refreshed on a width change.
            default:
                NativeCatalogFragment controller3 = this.host;
                if ((right - left) != (oldRight - oldLeft) && controller3.gridRenderer != null) {
                    View view2 = controller3.catalogGrid;
                    if (view2 != null) {
                        if (view2.getVisibility() == 0) {
                            GridAdapter gridRenderer = controller3.gridRenderer;
                            if (gridRenderer != null) {
                                gridRenderer.updateSpanCount(false);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                                throw null;
                            }
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("catalogGrid");
                    throw null;
                }
                return;
        }
    }
}
