/*
 * Immutable value holding a status code, a start, a length and an optional content-range text,
 * with field-by-field equality, hashing and text form.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadResult {
    public final int code;
    public final int start;
    public final int length;
    public final String contentRange;

    /**
     * Takes contentRange first, unlike the field order, so callers that pass arguments by position
     * must follow this signature.
     */
    public DownloadResult(String contentRange, int code, int start, int length) {
        this.code = code;
        this.start = start;
        this.length = length;
        this.contentRange = contentRange;
    }

    public final int getLength() {
        return this.length;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof DownloadResult)) {
            return false;
        }
        if(this.code != ((DownloadResult)other).code) {
            return false;
        }
        if(this.start != ((DownloadResult)other).start) {
            return false;
        }
        if(this.length != ((DownloadResult)other).length) {
            return false;
        }
        // Null-aware, so two results with a null contentRange are equal when their numbers match.
        return Intrinsics.areEqual(this.contentRange, ((DownloadResult)other).contentRange);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31 in declaration order. A null contentRange adds 0.
        int hash = ((Integer.hashCode(this.code) * 0x1F + this.start) * 0x1F + this.length) * 0x1F;
        String range = this.contentRange;
        return hash + (range == null ? 0 : range.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Result(code=");
        sb.append(this.code);
        sb.append(", start=");
        sb.append(this.start);
        sb.append(", length=");
        sb.append(this.length);
        sb.append(", contentRange=");
        sb.append(this.contentRange);
        sb.append(")");
        return sb.toString();
    }
}
