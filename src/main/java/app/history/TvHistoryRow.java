/*
 * Pairs a catalog item with its watch progress for one history row, with equality and hashing over
 * both.
 */
package app.history;

import app.catalog.CatalogItem;
import kotlin.jvm.internal.Intrinsics;

public final class TvHistoryRow {
    public final CatalogItem item;
    public final WatchProgress progress;

    /**
     * Both arguments must be non-null for hashCode to work.
     */
    public TvHistoryRow(CatalogItem catalogItem, WatchProgress watchProgress) {
        this.item = catalogItem;
        this.progress = watchProgress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvHistoryRow)) {
            return false;
        }
        TvHistoryRow tvHistoryRow = (TvHistoryRow) obj;
        if (!Intrinsics.areEqual(this.item, tvHistoryRow.item)) {
            return false;
        }
        if (Intrinsics.areEqual(this.progress, tvHistoryRow.progress)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns its argument, so this is item hash × 31 + progress hash; for
        // example, hashes 2 and 5 give 67.
        return this.progress.hashCode() + (Integer.hashCode(this.item.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "NativeTvHistoryRow(item=" + this.item + ", progress=" + this.progress + ")";
    }
}
