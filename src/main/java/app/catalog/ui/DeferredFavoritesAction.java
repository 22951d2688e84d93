/*
 * Runnable that makes one deferred call on the host fragment, chosen by action. Action 0 lays out
 * the category menu at its current width, 1 loads more favorites, and 2 or any other value reports
 * that the list has scrolled near its end.
 */
package app.catalog.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredFavoritesAction implements Runnable {
    public final int action;
    public final NativeCatalogFragment host;

    public DeferredFavoritesAction(NativeCatalogFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NativeCatalogFragment fragment = this.host;
                NativeTvFavoriteCategory selected = fragment.selectedCategory;
                // Only acts while no category is selected, and a menu with zero width is skipped,
                // so layoutCategories never gets 0 from here.
                if (selected == null) {
                    View view = fragment.categoryMenu;
                    if (view != null) {
                        if (view.getWidth() > 0) {
                            View view2 = fragment.categoryMenu;
                            if (view2 != null) {
                                fragment.layoutCategories(view2.getWidth());
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                                throw null;
                            }
                        }
                    } else {
                        // lateinit guard that throws UninitializedPropertyAccessException if
                        // categoryMenu was never assigned; the throw null is unreachable.
                        Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                        throw null;
                    }
                }
                return;
            case 1:
                this.host.loadMoreFavorites();
                return;
            case 2:
                this.host.onScrolledNearEnd();
                return;
            // Any action other than 0, 1 or 2 behaves like 2.
            default:
                this.host.onScrolledNearEnd();
                return;
        }
    }
}
