/*
 * Value pair of a library result and a changed flag, with equality and hashing over both fields.
 */
package app.favorites2;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteEntriesLoad {

    public final UserLibraryResult result;
    public final boolean changed;

    public FavoriteEntriesLoad(UserLibraryResult userLibraryResult, boolean z) {
        // A null result throws at this point, before any field is assigned.
        Intrinsics.checkNotNullParameter(userLibraryResult, "result");
        this.result = userLibraryResult;
        this.changed = z;
    }

    public String toString() {
        return "FavoriteEntriesLoad(result=" + this.result + ", changed=" + this.changed + ")";
    }

    public int hashCode() {
        // The result hash is multiplied by 31 and the boolean hash is added, so the hash covers
        // the same two fields that equals compares.
        return (this.result.hashCode() * 31) + Boolean.hashCode(this.changed);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteEntriesLoad)) {
            return false;
        }
        FavoriteEntriesLoad favoriteEntriesLoad = (FavoriteEntriesLoad) obj;
        return Intrinsics.areEqual(this.result, favoriteEntriesLoad.result) && this.changed == favoriteEntriesLoad.changed;
    }
}
