/*
 * Function0 providers for a catalog fragment, one chosen by the construction index. They return a
 * FocusedItemSource, a left-edge key handler that opens the page navigator, the view that should
 * take focus, a SearchRepository, or a FilterStore. The source and the two stores are built anew
 * from requireContext on every call, so they must be requested while the fragment is attached, and
 * nothing is cached here. The focus chooser walks a fixed priority order across the error buttons,
 * the grid's toolbar, its visible cards and the grid itself.
 */
package app.catalog3;

import android.view.View;

import app.cards.CatalogGridAdapter;
import app.cards.PosterViewHolder;
import app.catalog.SearchRepository;
import app.network.fetch.FocusedItemSource;
import app.nativeui.tv.PageNavigator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

/** Lazy providers for the catalog fragment: data sources, update state and the view to focus. */
public final class FocusTargetSupplier implements Function0 {
    /**
     * 0 gives the item source, 1 the left-edge handler, 2 the focus target, 3 the search
     * repository, and any other value the filter store.
     */
    public final int $r8$classId;
    public final CatalogFragment this$0;

    public FocusTargetSupplier(CatalogFragment catalogFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = catalogFragment;
    }

    @Override
    public final Object invoke() {
        CatalogFragment catalogFragment = this.this$0;
        switch (this.$r8$classId) {
            case 0:
                // The source's callback is FilterCallbacks index 0, so the boolean values it
                // reports reach the fragment's reload-or-error logic.
                return new FocusedItemSource(catalogFragment.requireContext(), new FilterCallbacks(catalogFragment, 0));
            case 1:
                // Leaving the grid on the left opens the page menu; without a navigator, or while
                // it is busy, the key is not consumed.
                PageNavigator navigator = catalogFragment.pageNavigator;
                if (navigator == null || navigator.isBusy()) {
                    return Boolean.FALSE;
                }
                navigator.open();
                return Boolean.TRUE;
            case 2:
                // Priority: the retry button if shown, then the offline mode button if shown, then
                // the first toolbar view that is both attached and shown, then the first bound
                // card whose container is shown, and finally the recycler.
                View view = catalogFragment.retryButton;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("retryButton");
                    throw null;
                }
                if (view.isShown()) {
                    view = catalogFragment.retryButton;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("retryButton");
                        throw null;
                    }
                } else {
                    View view2 = catalogFragment.offlineModeButton;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
                        throw null;
                    }
                    if (view2.isShown()) {
                        view = catalogFragment.offlineModeButton;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
                            throw null;
                        }
                    } else {
                        CatalogGridAdapter posterAdapter = catalogFragment.gridRenderer;
                        if (posterAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                            throw null;
                        }
                        // First attached and visible toolbar view, if any.
                        View toolbar = null;
                        Iterator it = posterAdapter.toolbarViews.iterator();
                        while (it.hasNext()) {
                            View toolbarView = (View) it.next();
                            // A view can be attached yet hidden, or shown in the tree yet
                            // detached, so both checks are needed before it counts.
                            if (toolbarView.isAttachedToWindow() && toolbarView.isShown()) {
                                toolbar = toolbarView;
                                break;
                            }
                        }
                        if (toolbar != null) {
                            return toolbar;
                        }
                        // Otherwise the first visible card, falling back to the grid itself.
                        PosterViewHolder posterHolder2 = null;
                        Iterator it2 = posterAdapter.boundHolders.iterator();
                        while (it2.hasNext()) {
                            PosterViewHolder posterHolder = (PosterViewHolder) it2.next();
                            // Visibility is tested on the holder's container, but the holder's
                            // itemView is what gets returned.
                            if (posterHolder.container.isShown()) {
                                posterHolder2 = posterHolder;
                                break;
                            }
                        }
                        View card = posterHolder2 != null ? posterHolder2.itemView : null;
                        if (card == null) {
                            card = posterAdapter.recycler;
                        }
                        return card;
                    }
                }
                return view;
            case 3:
                return new SearchRepository(catalogFragment.requireContext());
            default:
                return new FilterStore(catalogFragment.requireContext());
        }
    }
}
