/*
 * Collects a flow by reloading the owning fragment's favorites on each emitted value, ignoring the
 * value itself. Kind 0 reloads only while the fragment's lifecycle is at least RESUMED and the
 * selected category's id is "downloads". Every other kind reloads unconditionally. emit returns
 * Unit directly and never returns a suspension marker, so the collector never suspends.
 */
package app.catalog.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

public final class RefreshCallback implements FlowCollector {
    public final int kind;
    public final NativeCatalogFragment owner;

    public RefreshCallback(NativeCatalogFragment nativeCatalogFragment, int i) {
        this.kind = i;
        this.owner = nativeCatalogFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        int i = this.kind;
        NativeCatalogFragment nativeCatalogFragment = this.owner;
        switch (i) {
            // With no selected category the id compares as null, which never equals "downloads",
            // so nothing reloads.
            case 0:
                // reload only in a late fragment state while the downloads category is selected
                if (nativeCatalogFragment.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED) && Intrinsics.areEqual(nativeCatalogFragment.selectedCategory != null ? nativeCatalogFragment.selectedCategory.id : null, "downloads")) {
                    nativeCatalogFragment.loadFavorites();
                }
                break;
            default:
                nativeCatalogFragment.loadFavorites();
                break;
        }
        return Unit.INSTANCE;
    }
}
