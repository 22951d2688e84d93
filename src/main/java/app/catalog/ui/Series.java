/*
 * LibraryEntry that groups DownloadItem values under a key. Its sortKey is the latest updatedAt
 * among the items. equals and hashCode look only at key and items and ignore the inherited
 * sortKey.
 */
package app.catalog.ui;

import app.download.DownloadItem;

import java.util.Iterator;
import java.util.List;

public final class Series extends LibraryEntry {
    public final String key;
    public final List items;

    public Series(String key, List items) {
        // Runs before the key null check because the super call must come first; a null items list
        // therefore fails inside latestSortKey.
        super(Series.latestSortKey(items));
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.items = items;
    }

    // Latest updatedAt among the items, or 0 when there are none.
    private static long latestSortKey(List items) {
        Iterator iterator = items.iterator();
        Object latest = null;

        // Example: updatedAt values 5, 9 and 7 give 9; an empty list leaves latest null and the
        // method returns 0.
        if (iterator.hasNext()) {
            latest = ((DownloadItem) iterator.next()).updatedAt;
            while (iterator.hasNext()) {
                Comparable current = (Comparable) ((DownloadItem) iterator.next()).updatedAt;
                if (((Comparable) latest).compareTo(current) < 0) {
                    latest = current;
                }
            }
        }

        Long value = (Long) latest;
        return value != null ? value.longValue() : 0L;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Series)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.key, ((Series) other).key)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.items, ((Series) other).items);
    }

    @Override
    public final int hashCode() {
        // key's hash times 31 plus the hash of the items list.
        return this.items.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Series(key=" + this.key + ", items=" + this.items + ")";
    }
}
