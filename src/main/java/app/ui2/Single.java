/*
 * Content entry wrapping one download item; it takes that item's updatedAt as its timestamp, and
 * equality and hashing delegate to the item.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import app.download.DownloadItem;

public final class Single extends ContentEntry {
    public final DownloadItem item;

    public Single(final DownloadItem item) {
        // Reading item.updatedAt in the super call means a null item throws before anything is
        // stored.
        super(item.updatedAt);
        this.item = item;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Single)) {
            return false;
        }
        final Single single = (Single) o;
        return Intrinsics.areEqual(this.item, single.item);
    }

    @Override
    public int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public String toString() {
        return "Single(item=" + this.item + ")";
    }
}
