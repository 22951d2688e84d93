/*
 * Content entry that groups download items under one key. Its timestamp is the newest updatedAt
 * among the items, computed before the fields are set, while equality and hashing use the key and
 * the list.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import app.download.DownloadItem;

import java.util.Iterator;
import java.util.List;

public final class Series extends ContentEntry {
    public final String key;
    public final List<DownloadItem> items;

    public Series(final String key, final List items) {
        // The timestamp comes from a static helper because the super call must come first, before
        // any instance field exists.
        super(latestUpdatedAt(key, items));
        this.key = key;
        this.items = items;
    }

    // Checks the key, then returns the newest updatedAt of the items (0 when there is none).
    private static long latestUpdatedAt(final String key, final List list) {
        Intrinsics.checkNotNullParameter(key, "key");
        Long latest;
        final Iterator iterator = list.iterator();
        // An empty list yields null here and 0 below; for example, updatedAt values 5, 9, 7 move
        // latest from 5 to 9 and keep 9.
        if (!iterator.hasNext()) {
            latest = null;
        } else {
            latest = ((DownloadItem) iterator.next()).updatedAt;
            while (iterator.hasNext()) {
                final Long updatedAt = ((DownloadItem) iterator.next()).updatedAt;
                // Replaces latest only when strictly greater, so ties keep the earlier value.
                if (latest.compareTo(updatedAt) < 0) {
                    latest = updatedAt;
                }
            }
        }
        Long value = latest;
        if (latest == null) {
            value = 0L;
        }
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Series)) {
            return false;
        }
        final Series series = (Series) o;
        return Intrinsics.areEqual(this.key, series.key) && Intrinsics.areEqual(this.items, series.items);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() * 31 + this.items.hashCode();
    }

    @Override
    public String toString() {
        return "Series(key=" + this.key + ", items=" + this.items + ")";
    }
}
