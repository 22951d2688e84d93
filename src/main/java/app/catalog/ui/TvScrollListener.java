/*
 * Scroll listener that asks for the next page when a ScrollView nears the end of its content, for
 * the catalog fragment (kind 0) or the downloads fragment (any other kind).
 */
package app.catalog.ui;

import android.view.View;
import android.widget.ScrollView;

import app.downloads.ui.DownloadsFragment;

public final class TvScrollListener implements View.OnScrollChangeListener {
    public final int kind;
    public final Object target;

    public TvScrollListener(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int i2, int i3, int i6, int i5) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                ScrollView scrollView = (ScrollView) view;
                View childAt = scrollView.getChildAt(0);
                // A missing or zero-height child, as before layout, skips the check.
                int height = childAt != null ? childAt.getHeight() : 0;
                if (height > 0) {
                    // Bottom edge of the viewport: the view's height plus the vertical scroll
                    // offset i3.
                    int height2 = scrollView.getHeight() + i3;
                    NativeCatalogFragment nativeCatalogFragment = (NativeCatalogFragment) this.target;
                    // Loads within dp(500) of the content end; with content 3000, viewport 1000
                    // and dp(500) returning 1000, offsets of 1000 and beyond trigger it. Every
                    // scroll event past that point calls again.
                    if (height2 >= height - nativeCatalogFragment.dp(500)) {
                        nativeCatalogFragment.loadMoreFavorites();
                        break;
                    }
                }
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                ScrollView scrollView2 = (ScrollView) view;
                View childAt2 = scrollView2.getChildAt(0);
                int height3 = childAt2 != null ? childAt2.getHeight() : 0;
                if (height3 > 0) {
                    int height4 = scrollView2.getHeight() + i3;
                    DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                    if (height4 >= height3 - downloadsFragment.dp(500)) {
                        downloadsFragment.loadMore();
                        break;
                    }
                }
                break;
        }
    }
}
