/*
 * Mutable record of an image view, its poster url and whether its load was started, as kept in
 * GridVisibilityTracker's entry list.
 */
package app.poster;

import android.widget.ImageView;
import app.task.HashUtils;

public final class TrackedImage {
    public final ImageView image;
    public final String url;
    public boolean loaded;

    public TrackedImage(ImageView image, String url) {
        // Nothing is checked here; equals and hashCode call methods on image and url, so both must
        // be non-null.
        this.image = image;
        this.url = url;
        this.loaded = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackedImage)) return false;
        TrackedImage that = (TrackedImage) o;
        // The loaded flag is compared too, so two entries for the same image and url are unequal
        // while their flags differ.
        return this.image.equals(that.image) && this.url.equals(that.url) && this.loaded == that.loaded;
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
