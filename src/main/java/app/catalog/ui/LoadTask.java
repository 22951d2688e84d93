/*
 * Callback that asks the catalog fragment to load a favorites category for a catalog item and open
 * it, passing a loader that depends on the mode. Mode 0 uses a loader bound to the category's
 * section id. Any other mode uses a favorites loader bound only to the item. Both modes return
 * Unit.
 */
package app.catalog.ui;

import app.catalog.CatalogItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoadTask implements Function0 {
    public final int mode;
    public final NativeCatalogFragment owner;
    public final CatalogItem repository;
    public final NativeTvFavoriteCategory section;

    /**
     * The argument order differs from the field order: the category comes before the item, and the
     * mode comes last.
     */
    public LoadTask(NativeCatalogFragment nativeCatalogFragment, NativeTvFavoriteCategory nativeTvFavoriteCategory, CatalogItem catalogItem, int i) {
        this.mode = i;
        this.owner = nativeCatalogFragment;
        this.section = nativeTvFavoriteCategory;
        this.repository = catalogItem;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                NativeCatalogFragment nativeCatalogFragment = this.owner;
                nativeCatalogFragment.getClass();
                NativeTvFavoriteCategory nativeTvFavoriteCategory = this.section;
                String sectionId = nativeTvFavoriteCategory.sectionId;
                // With a null section id nothing is loaded and nothing is opened, and the call
                // still returns Unit.
                if (sectionId != null) {
                    CatalogItem catalogItem = this.repository;
                    // The section id was checked for null just above, so the loader always gets a
                    // non-null id.
                    nativeCatalogFragment.loadAndOpen(nativeTvFavoriteCategory, catalogItem, new DispatchSuspendLambda(0, nativeCatalogFragment, sectionId, catalogItem));
                    break;
                }
                break;
            default:
                NativeTvFavoriteCategory nativeTvFavoriteCategory2 = this.section;
                NativeCatalogFragment nativeCatalogFragment3 = this.owner;
                nativeCatalogFragment3.getClass();
                // This mode does no section-id check, so it also runs for categories that have no
                // section id.
                nativeCatalogFragment3.loadAndOpen(nativeTvFavoriteCategory2, this.repository, new FavoritesLoadLambda(nativeCatalogFragment3, this.repository));
                break;
        }
        return Unit.INSTANCE;
    }
}
