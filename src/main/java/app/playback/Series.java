/*
 * Holds a loaded SeriesDetails for one playlist id. equals compares the id first, then the
 * details, and both fields feed hashCode and toString.
 */
package app.playback;

/**
 * Series load result for a playlist.
 */
public final class Series extends LoadResult {

    public final int playlistId;

    public final SeriesDetails playlist;

    public Series(int playlistId, SeriesDetails playlist) {

        this.playlistId = playlistId;

        this.playlist = playlist;

    }

    public boolean equals(Object obj) {

        if (this == obj) {

            return true;

        }

        if (!(obj instanceof Series)) {

            return false;

        }

        Series series = (Series) obj;

        if (this.playlistId != series.playlistId) {

            return false;

        }

        return kotlin.jvm.internal.Intrinsics.areEqual(this.playlist, series.playlist);

    }

    public int hashCode() {

        // Calls playlist.hashCode() directly, so playlist must be non-null; equals, by contrast,
        // uses null-safe areEqual.
        return this.playlist.hashCode() + Integer.hashCode(this.playlistId) * 31;

    }

    public String toString() {

        return "Series(playlistId=" + this.playlistId + ", playlist=" + this.playlist + ")";

    }
}
