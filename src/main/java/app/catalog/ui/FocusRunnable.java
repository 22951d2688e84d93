/*
 * Moves focus after the catalog UI has changed. Mode 0 focuses the category-menu entry whose tag
 * matches the stored string, with fallbacks so that focus always lands on some view. Any other
 * mode focuses the download card for the stored id. The fragment fields used here are read only
 * when run, so they must be initialized by then.
 */
package app.catalog.ui;

import android.view.View;
import android.widget.GridLayout;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FocusRunnable implements Runnable {
    public final int mode;
    public final NativeCatalogFragment owner;
    public final String tag;

    public FocusRunnable(NativeCatalogFragment owner, String tag, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.tag = tag;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                NativeCatalogFragment owner = this.owner;
                NativeTvFavoriteCategory selectedCategory = owner.selectedCategory;
                // Only for the "my-sections" category, the id that ValueFactory mode 0 creates,
                // and only once the menu has been measured, the categories are laid out again at
                // the current width before the search. A width of 0 means there has been no layout
                // yet, so this step is skipped.
                if (Intrinsics.areEqual(selectedCategory != null ? selectedCategory.id : null, "my-sections")) {
                    GridLayout gridLayout = owner.categoryMenu;
                    if (gridLayout == null) {
                        // The throw call never returns, so the null assignment after it is
                        // unreachable; an unset menu fails with the property name.
                        Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                        gridLayout = null;
                    }
                    if (gridLayout.getWidth() > 0) {
                        GridLayout gridLayout2 = owner.categoryMenu;
                        if (gridLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                            gridLayout2 = null;
                        }
                        owner.layoutCategories(gridLayout2.getWidth());
                    }
                }
                GridLayout gridLayout3 = owner.categoryMenu;
                if (gridLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                    gridLayout3 = null;
                }
                // A linear scan that keeps the first child whose tag equals the stored tag, so
                // with duplicate tags the first one wins; areEqual is null-safe.
                java.util.Iterator iterator = NativeCatalogFragment.childViews(gridLayout3).iterator();
                String str = this.tag;
                Object obj = null;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object next = iterator.next();
                    if (Intrinsics.areEqual(((View) next).getTag(), str)) {
                        obj = next;
                        break;
                    }
                }
                View view = (View) obj;
                // If no tag matches, focus goes to the first child; if the menu is empty,
                // getChildAt returns null and the create-section button is used instead.
                if (view == null) {
                    GridLayout gridLayout4 = owner.categoryMenu;
                    if (gridLayout4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryMenu");
                        gridLayout4 = null;
                    }
                    view = gridLayout4.getChildAt(0);
                    if (view == null) {
                        View button = owner.createSectionButton;
                        if (button == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("createSectionButton");
                            button = null;
                        }
                        view = button;
                    }
                }
                view.requestFocus();
                return;
            default:
                NativeCatalogFragment owner2 = this.owner;
                DownloadsView downloadsView = owner2.downloadsRenderer;
                if (downloadsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadsRenderer");
                    downloadsView = null;
                }
                String downloadId = this.tag;
                // Throws if the stored tag is null, because it is used as a download id.
                Intrinsics.checkNotNullParameter(downloadId, "downloadId");
                // Cards are keyed by downloadKey(id) rather than by the raw id; if no card exists
                // for that download, nothing gets focus.
                View view2 = (View) downloadsView.cardViews.get(DownloadsView.downloadKey(downloadId));
                if (view2 != null) {
                    view2.requestFocus();
                }
                return;
        }
    }
}
