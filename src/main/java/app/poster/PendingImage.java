/*
 * Mutable record pairing an image view with the poster url to load into it and a flag telling
 * whether that load was started; RowVisibilityTracker keeps a list of these and flips the flag as
 * images come into view or are reset.
 */
package app.poster;

import android.widget.ImageView;
import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PendingImage {
    public final ImageView image;
    public final String url;
    public boolean loaded;

    public PendingImage(ImageView image, String url) {
        // Both arguments are rejected when null, and the flag always starts false.
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(url, "url");
        this.image = image;
        this.url = url;
        this.loaded = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingImage)) return false;
        PendingImage that = (PendingImage) o;
        // The mutable loaded flag takes part in equality and hashing, so an entry's hash changes
        // whenever a check or a reset flips it.
        return Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.url, that.url) && this.loaded == that.loaded;
    }

    @Override
    public final int hashCode() {
        int result = this.image.hashCode() * 31;
        result = HashUtils.combineString(this.url, result, 31);
        return Boolean.hashCode(this.loaded) + result;
    }

    @Override
    public final String toString() {
        ImageView img = this.image;
        String u = this.url;
        boolean l = this.loaded;
        StringBuilder sb = new StringBuilder("Entry(image=");
        sb.append(img);
        sb.append(", url=");
        sb.append(u);
        sb.append(", loaded=");
        sb.append(l);
        sb.append(")");
        return sb.toString();
    }
}
