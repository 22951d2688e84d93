/*
 * An immutable value holding a poster URL and target size; equality and hashing use all three
 * fields, so it works as a map or set key.
 */
package app.poster;

import kotlin.jvm.internal.Intrinsics;


public final class PosterRequest {
    public final String url;
    public final int width;
    public final int height;

    public PosterRequest(String str, int i, int i2) {
        Intrinsics.checkNotNullParameter(str, "url");
        this.url = str;
        this.width = i;
        this.height = i2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PosterRequest)) {
            return false;
        }
        PosterRequest posterRequest = (PosterRequest) other;
        if (!Intrinsics.areEqual(this.url, posterRequest.url)) {
            return false;
        }
        if (this.width != posterRequest.width) {
            return false;
        }
        return this.height == posterRequest.height;
    }

    @Override
    public final int hashCode() {
        // Hash is (url.hashCode() * 31 + width) * 31 + height, so for one URL 100x200 and 200x100
        // hash differently.
        int result = this.url.hashCode() * 31;
        int combined = (result + Integer.hashCode(this.width)) * 31;
        return Integer.hashCode(this.height) + combined;
    }

    @Override
    public final String toString() {
        // Prints as Request(url=..., width=..., height=...), naming the type Request rather than
        // the class name.
        return new StringBuilder("Request(url=").append(this.url).append(", width=").append(this.width).append(", height=").append(this.height).append(")").toString();
    }
}
