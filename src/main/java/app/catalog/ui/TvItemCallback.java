/*
 * One-argument callbacks for the catalog fragment, chosen by kind: paging as items are shown,
 * selecting a card, opening a card, filtering downloads, and mapping a download to a catalog card.
 * Kinds 0 and 2 return Unit, kinds 1 and 3 return a Boolean, and the default kind returns a
 * CatalogItem or null.
 */
package app.catalog.ui;

import app.catalog.CatalogItem;
import app.details.DetailsLauncher;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import java.util.Iterator;

public final class TvItemCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final NativeCatalogFragment fragment;

    public TvItemCallback(NativeCatalogFragment nativeCatalogFragment, int i2) {
        this.kind = i2;
        this.fragment = nativeCatalogFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Object obj2 = kotlin.Unit.INSTANCE;
        int i2 = 0;
        boolean z = true;
        String string = null;
        Object obj3 = null;
        NativeCatalogFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                CatalogItem catalogItem = (CatalogItem) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(catalogItem, "item");
                // Finds the item's position in visibleItems by id; i2 ends as -1 when no id
                // matches.
                Iterator it = fragment.visibleItems.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        i2 = -1;
                        break;
                    }
                    if (kotlin.jvm.internal.Intrinsics.areEqual(((CatalogItem) it.next()).id, catalogItem.id)) {
                        break;
                    }
                    i2++;
                }
                // Loads more once the item is among the last five. Example: with 20 visible items,
                // index 15 triggers it and 14 does not; with four or fewer items any call
                // triggers, even for an unknown item at -1.
                if (i2 >= fragment.visibleItems.size() - 5) {
                    fragment.loadMoreFavorites();
                }
                return obj2;
            case 1:
                CatalogItem catalogItem2 = (CatalogItem) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(catalogItem2, "item");
                NativeTvFavoriteCategory category = fragment.selectedCategory;
                // Inside a user section the callback returns the result of confirmRemoveMaterial.
                if ((category != null ? category.sectionId : null) != null) {
                    return Boolean.valueOf(fragment.confirmRemoveMaterial(catalogItem2));
                }
                // Elsewhere the item is loaded and opened; the result is true either way,
                // including when no category is selected.
                if (category != null) {
                    fragment.loadAndOpen(category, catalogItem2, new FavoritesLoadLambda(fragment, catalogItem2));
                }
                return Boolean.valueOf(z);
            case 2:
                CatalogItem catalogItem3 = (CatalogItem) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(catalogItem3, "item");
                NativeTvFavoriteCategory category2 = fragment.selectedCategory;
                // Only the category with id "downloads" looks the card up among local downloads,
                // matching the card id against downloadId.
                boolean isDownloads = kotlin.jvm.internal.Intrinsics.areEqual(category2 != null ? category2.id : null, "downloads");
                String str = catalogItem3.id;
                DownloadItem downloadItem = null;
                if (isDownloads) {
                    // Only the downloads category resolves the card to a local download
                    for (Object candidate : fragment.downloads) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((DownloadItem) candidate).downloadId, str)) {
                            downloadItem = (DownloadItem) candidate;
                            break;
                        }
                    }
                }
                if (downloadItem != null) {
                    fragment.showItemMenu(downloadItem);
                } else if (!isDownloads) {
                    int noItem = NativeTvDetailsActivity.NO_ITEM;
                    DetailsLauncher.open(fragment.getHostActivity(), str, fragment.searchQuery, null);
                }
                return obj2;
            case 3:
                DownloadItem downloadItem2 = (DownloadItem) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadItem2, "item");
                // Filter predicate: every download passes unless openDownloadsOnly is set, in
                // which case only completed ones pass.
                return Boolean.valueOf(!fragment.openDownloadsOnly || (downloadItem2.isCompleted() ? z : false));
            default:
                DownloadItem downloadItem3 = (DownloadItem) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloadItem3, "item");
                fragment.getClass();
                DownloadMetadata downloadMetadata = downloadItem3.metadata;
                // Without metadata no card can be built and null is returned.
                if (downloadMetadata != null) {
                    java.util.List parts = kotlin.collections.CollectionsKt.createListBuilder();
                    Integer season = downloadMetadata.season;
                    // The season and episode part appears only when season is set and episode is
                    // non-blank.
                    if (season != null) {
                        String str2 = downloadMetadata.episode;
                        if (str2 != null && !kotlin.text.StringsKt.isBlank(str2)) {
                            StringBuilder sb = new StringBuilder("S");
                            sb.append(season);
                            sb.append(" E");
                            sb.append(str2);
                            parts.add(sb.toString());
                        }
                    }
                    parts.add(NativeCatalogFragment.downloadStatusText(downloadItem3));
                    // Parts are joined with " · " and no truncation; season 2 and episode "5" give
                    // "S2 E5 · " followed by the status text.
                    String subtitle = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.build(parts), " · ", "", "", -1, "...", null);
                    // The title falls back from a non-blank episode title to the main title, and
                    // then to a fixed placeholder when that title is blank.
                    String str3 = downloadMetadata.episodeTitle;
                    if (str3 != null) {
                        if (!kotlin.text.StringsKt.isBlank(str3)) {
                            string = str3;
                        }
                        if (string == null) {
                            String str4 = downloadMetadata.title;
                            if (kotlin.text.StringsKt.isBlank(str4)) {
                                str4 = "Без названия";
                            }
                            string = str4;
                        }
                    } else {
                        String str5 = downloadMetadata.title;
                        if (kotlin.text.StringsKt.isBlank(str5)) {
                            str5 = "Без названия";
                        }
                        string = str5;
                    }
                    // Missing year, poster and quality become empty strings; both numeric fields
                    // of the card are 0.0 and its id is the downloadId.
                    String str6 = downloadMetadata.year;
                    if (str6 == null) {
                        str6 = "";
                    }
                    String str7 = downloadMetadata.poster;
                    String str8 = str7 == null ? "" : str7;
                    String str9 = downloadMetadata.quality;
                    obj3 = new CatalogItem(downloadItem3.downloadId, string, str6, 0.0d, 0.0d, str8, str9 == null ? "" : str9, subtitle, downloadMetadata.favoriteType);
                }
                return obj3;
        }
    }
}
