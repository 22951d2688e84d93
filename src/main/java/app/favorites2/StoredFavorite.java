/*
 * Value for one stored favorite: a required id and an optional type, compared and hashed on both.
 */
package app.favorites2;

import kotlin.jvm.internal.Intrinsics;

public final class StoredFavorite {

    public final String favoriteId;
    public final Integer type;

    /**
     * The type comes first in the constructor. A null id throws, while a null type is allowed and
     * is counted as untyped by FavoriteIndex.
     */
    public StoredFavorite(Integer num, String str) {
        Intrinsics.checkNotNullParameter(str, "id");
        this.favoriteId = str;
        this.type = num;
    }

    public String toString() {
        return "NativeStoredFavorite(id=" + this.favoriteId + ", type=" + this.type + ")";
    }

    public int hashCode() {
        int iHashCode = ((String)this.favoriteId).hashCode() * 31;
        Integer num = this.type;
        // A null type adds 0, so an untyped entry hashes to its id hash times 31.
        return iHashCode + (num == null ? 0 : num.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoredFavorite)) {
            return false;
        }
        StoredFavorite nativeStoredFavorite = (StoredFavorite) obj;
        return Intrinsics.areEqual(this.favoriteId, nativeStoredFavorite.favoriteId) && Intrinsics.areEqual(this.type, nativeStoredFavorite.type);
    }
}
