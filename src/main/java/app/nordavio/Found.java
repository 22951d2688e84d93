/*
 * Value holding a discovered server's display name and URL, equal when both fields are equal. The
 * URL must not be null; a null name is allowed and counts as 0 in hashCode.
 */
package app.nordavio;

import kotlin.jvm.internal.Intrinsics;

public final class Found {
    public final String name;
    public final String url;

    public Found(String name, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.name = name;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Found)) {
            return false;
        }
        Found that = (Found) other;
        return Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.url, that.url);
    }

    @Override
    public final int hashCode() {
        // The name's hash times 31 plus the URL's hash, so objects that equals calls equal get the
        // same hash.
        return this.url.hashCode() + ((this.name == null ? 0 : this.name.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "Found(name=" + this.name + ", url=" + this.url + ")";
    }
}
