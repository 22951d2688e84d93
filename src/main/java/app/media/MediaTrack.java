/*
 * Immutable track made of an init URL, a codec name and a list of segments, with equality and hash
 * over all three.
 */
package app.media;

import app.task.HashUtils;

import java.util.ArrayList;

public final class MediaTrack {
    public final String initUrl;
    public final String codec;
    public final ArrayList segments;

    public MediaTrack(String initUrl, String codec, ArrayList segments) {
        this.initUrl = initUrl;
        this.codec = codec;
        this.segments = segments;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // equals calls equals on this object's fields directly, so initUrl, codec and segments
        // must be non-null here; a null field on the other side just gives false.
        return (other instanceof MediaTrack) && this.initUrl.equals(((MediaTrack) other).initUrl) && this.codec.equals(((MediaTrack) other).codec) && this.segments.equals(((MediaTrack) other).segments);
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode() + HashUtils.combineString(this.codec, this.initUrl.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "Track(init=" + this.initUrl + ", codec=" + this.codec + ", segments=" + this.segments + ")";
    }
}
