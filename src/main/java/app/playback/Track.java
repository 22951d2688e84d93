/*
 * Value holder that pairs a media-layer track, written as app.media.Track because this class
 * shares its name, with a segment list, a duration in microseconds and a codec tier; equals and
 * hashCode cover all four fields.
 */
package app.playback;

import java.util.ArrayList;

public final class Track {
    public final app.media.Track webm;
    public final ArrayList segments;
    public final long durationUs;
    public final VideoCodec codecTier;

    public Track(app.media.Track webm, ArrayList segments, long durationUs, VideoCodec codecTier) {
        this.webm = webm;
        this.segments = segments;
        this.durationUs = durationUs;
        this.codecTier = codecTier;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Track)) return false;
            Track other = (Track) obj;
            // webm and segments are dereferenced directly, so both must be non-null; codecTier is
            // compared by reference and may be null, which hashCode maps to 0.
            if (!this.webm.equals(other.webm)) return false;
            if (!this.segments.equals(other.segments)) return false;
            if (this.durationUs != other.durationUs) return false;
            if (this.codecTier != other.codecTier) return false;
        }
        return true;
    }

    public final int hashCode() {
        int hash = this.webm.hashCode() * 31;
        int hash2 = (segments.hashCode() + hash) * 31;
        int hash3 = (Long.hashCode(durationUs) + hash2) * 31;
        VideoCodec codecTier2 = codecTier;
        return hash3 + (codecTier2 == null ? 0 : codecTier2.hashCode());
    }

    public final String toString() {
        return "Track(webm=" + webm + ", segments=" + segments + ", durationUs=" + durationUs + ", codecTier=" + codecTier + ")";
    }
}
