/*
 * LibraryEntry that wraps one DownloadItem and uses its updatedAt as the sortKey; equality and
 * hash depend only on the wrapped item.
 */
package app.catalog.ui;

import app.download.DownloadItem;

public final class Single extends LibraryEntry {
    public final DownloadItem item;

    public Single(DownloadItem downloadItem) {
        // updatedAt is read before the item is stored, so a null item fails here with
        // NullPointerException.
        super(downloadItem.updatedAt);
        this.item = downloadItem;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Single)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.item, ((Single) other).item);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Single(item=" + this.item + ")";
    }
}
