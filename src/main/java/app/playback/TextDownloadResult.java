/*
 * Holds a finalUrl and a text, with field-wise equality and hashing.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class TextDownloadResult {
    public final String finalUrl;
    public final String text;

    /**
     * Neither argument is null-checked, but hashCode dereferences both, so callers must pass
     * non-null values.
     */
    public TextDownloadResult(String finalUrl2, String text2) {
        this.finalUrl = finalUrl2;
        this.text = text2;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TextDownloadResult)) return false;
        TextDownloadResult other = (TextDownloadResult) obj;
        return Intrinsics.areEqual(this.finalUrl, other.finalUrl)
                && Intrinsics.areEqual(this.text, other.text);
    }

    public int hashCode() {
        return 31 * this.finalUrl.hashCode() + this.text.hashCode();
    }

    public String toString() {
        return "TextDownloadResult(finalUrl=" + this.finalUrl + ", text=" + this.text + ")";
    }
}
