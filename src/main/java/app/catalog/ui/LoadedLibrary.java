/*
 * Groups a favorites snapshot, a downloads list and optional storage info into one value. The
 * constructor rejects a null favorites or downloads through Kotlin parameter checks.
 * downloadStorage may be null, and equals, hashCode and toString all accept that case.
 */
package app.catalog.ui;

import app.download.NativeDownloadStorageInfo;
import app.task.HashUtils;

import java.util.List;

public final class LoadedLibrary {
    public final FavoritesSnapshot favorites;
    public final List downloads;
    /**
     * The only nullable field: equals compares it with Intrinsics.areEqual, and hashCode counts
     * null as 0.
     */
    public final NativeDownloadStorageInfo downloadStorage;

    public LoadedLibrary(FavoritesSnapshot favorites, List downloads, NativeDownloadStorageInfo nativeDownloadStorageInfo) {
        // Throws before any field is set when favorites or downloads is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(favorites, "favorites");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(downloads, "downloads");
        this.favorites = favorites;
        // The list reference is stored as passed, not copied here, so later changes to that list
        // change this value's equality and hash.
        this.downloads = downloads;
        this.downloadStorage = nativeDownloadStorageInfo;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadedLibrary)) {
            return false;
        }
        LoadedLibrary other2 = (LoadedLibrary) other;
        FavoritesSnapshot favoritesSnapshot = other2.favorites;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.favorites, favoritesSnapshot) || !kotlin.jvm.internal.Intrinsics.areEqual(this.downloads, other2.downloads) || !kotlin.jvm.internal.Intrinsics.areEqual(this.downloadStorage, other2.downloadStorage)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // favorites' hash times 31 is mixed with the downloads list by HashUtils.mixList, then the
        // storage hash, or 0, is added.
        int mixList = HashUtils.mixList(this.downloads, this.favorites.hashCode() * 31, 31);
        NativeDownloadStorageInfo nativeDownloadStorageInfo = this.downloadStorage;
        return mixList + (nativeDownloadStorageInfo == null ? 0 : nativeDownloadStorageInfo.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        return "LoadedLibrary(favorites=" + this.favorites + ", downloads=" + this.downloads + ", downloadStorage=" + this.downloadStorage + ")";
    }
}
