/*
 * Immutable record of one timed section, with start and end in milliseconds, a skip flag, a type
 * and an optional title. Equality and hashing are field-wise.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSkipSectionDto {
    public final boolean skip;
    public final long startMs;
    public final long endMs;
    public final String type;
    public final String title;

    /**
     * Nothing is validated here: endMs is not required to follow startMs, and neither string is
     * null-checked.
     */
    public PlaybackSkipSectionDto(
            long startMs,
            long endMs,
            boolean skip,
            String type,
            String title
    ) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.skip = skip;
        this.type = type;
        this.title = title;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackSkipSectionDto)) {
            return false;
        }

        PlaybackSkipSectionDto that = (PlaybackSkipSectionDto) obj;

        // The primitive fields are compared before the string fields.
        if (this.startMs != that.startMs) {
            return false;
        }
        if (this.endMs != that.endMs) {
            return false;
        }
        if (this.skip != that.skip) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, that.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.startMs);
        result = (31 * result) + Long.hashCode(this.endMs);
        result = (31 * result) + Boolean.hashCode(this.skip);
        // type is dereferenced directly, so hashCode needs it to be non-null, while a null title
        // counts as 0.
        result = (31 * result) + this.type.hashCode();
        String t = this.title;
        result = (31 * result) + (t == null ? 0 : t.hashCode());
        return result;
    }

    public String toString() {
        return "PlaybackSkipSectionDto(startMs=" + this.startMs + ", endMs=" + this.endMs + ", skip=" + this.skip + ", type=" + this.type + ", title=" + this.title + ")";
    }
}
