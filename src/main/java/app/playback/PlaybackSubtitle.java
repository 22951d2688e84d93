/*
 * Value holder for one subtitle track, its URL and display name, compared, hashed and printed
 * field by field.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSubtitle {

    public final String name;
    public final String url;

    /**
     * The constructor takes url before name; both are Strings, so swapped arguments compile
     * without complaint.
     */
    public PlaybackSubtitle(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackSubtitle)) {
            return false;
        }
        PlaybackSubtitle playbackSubtitle = (PlaybackSubtitle) obj;
        return Intrinsics.areEqual(this.url, playbackSubtitle.url) && Intrinsics.areEqual(this.name, playbackSubtitle.name);
    }

    public int hashCode() {
        // Both fields are dereferenced, so hashing needs a non-null url and name; the url hash is
        // multiplied by 31 before the name's hash is added.
        return this.name.hashCode() + (this.url.hashCode() * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("PlaybackSubtitleDto(url=");
        sb.append(this.url);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(")");
        return sb.toString();
    }
}
