/*
 * Deferred section action bound to one fragment and one favorite section; invoking it shows the
 * section menu (kind 0), opens the editor for that section (kind 1), or deletes the section (any
 * other kind).
 */
package app.catalog.ui;

import app.favorites.FavoriteSectionSummary;

public final class TvDeferredAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final NativeCatalogFragment fragment;
    public final FavoriteSectionSummary section;

    public TvDeferredAction(NativeCatalogFragment nativeCatalogFragment, FavoriteSectionSummary favoriteSectionSummary, int i2) {
        this.kind = i2;
        this.fragment = nativeCatalogFragment;
        this.section = favoriteSectionSummary;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.fragment.showSectionMenu(this.section);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.fragment.showSectionEditor(this.section);
                return kotlin.Unit.INSTANCE;
            default:
                NativeCatalogFragment nativeCatalogFragment = this.fragment;
                // Deletion runs as a coroutine in the view lifecycle scope, so it is cancelled if
                // the fragment's view is destroyed; invoking this while the fragment has no view
                // makes getViewLifecycleOwner throw.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(nativeCatalogFragment.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteSectionAction(nativeCatalogFragment, this.section));
                return kotlin.Unit.INSTANCE;
        }
    }
}
