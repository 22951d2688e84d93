/*
 * Value pair of a non-null API base URL and a changed flag. getToken returns that same URL, and
 * equals and hashCode cover both fields.
 */
package app.favorites2;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteTypeResolution {

    public final String apiBaseUrl;
    public final boolean changed;

    public FavoriteTypeResolution(String str, boolean z) {
        // A null URL throws at this point, before any field is assigned.
        Intrinsics.checkNotNullParameter(str, "apiBaseUrl");
        this.apiBaseUrl = str;
        this.changed = z;
    }

    /** The API base URL under the name the library sync reads it by (the next request's token). */
    public final String getToken() {
        return this.apiBaseUrl;
    }

    public String toString() {
        return "NativeFavoriteTypeResolution(apiBaseUrl=" + this.apiBaseUrl + ", changed=" + this.changed + ")";
    }

    public int hashCode() {
        // The URL hash is multiplied by 31 and the boolean hash is added, so the hash covers the
        // same fields that equals compares.
        return (this.apiBaseUrl.hashCode() * 31) + Boolean.hashCode(this.changed);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteTypeResolution)) {
            return false;
        }
        FavoriteTypeResolution favoriteTypeResolution = (FavoriteTypeResolution) obj;
        return Intrinsics.areEqual(this.apiBaseUrl, favoriteTypeResolution.apiBaseUrl) && this.changed == favoriteTypeResolution.changed;
    }
}
