/*
 * Pairs an optional MIME type with a required warning string, as a value object with field
 * equality.
 */
package app.media;

public final class MimeResult {
    public final String mime;
    public final String warning;

    public MimeResult(String mime, String warning) {
        // warning must be non-null, which lets hashCode call warning.hashCode() directly; mime may
        // be null and then hashes as 0.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(warning, "warning");
        this.mime = mime;
        this.warning = warning;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MimeResult)) {
            return false;
        }
        MimeResult mimeResult = (MimeResult) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.mime, mimeResult.mime) && kotlin.jvm.internal.Intrinsics.areEqual(this.warning, mimeResult.warning);
    }

    public int hashCode() {
        return this.warning.hashCode() + ((this.mime == null ? 0 : this.mime.hashCode()) * 31);
    }

    public String toString() {
        // Prints as Result(...), not MimeResult(...).
        return "Result(mime=" + this.mime + ", warning=" + this.warning + ")";
    }
}
