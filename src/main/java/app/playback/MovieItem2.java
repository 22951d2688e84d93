/*
 * Value holder, a LoadResult variant, that pairs a playlist id with a single-video DTO; equality,
 * hashing and the text form are built from both.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class MovieItem2 extends LoadResult {
    public final int playlistId;
    public final NativeSingleVideoDto video;

    public MovieItem2(int playlistId, NativeSingleVideoDto video) {
        this.playlistId = playlistId;
        this.video = video;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MovieItem2)) {
            return false;
        }
        MovieItem2 movie = (MovieItem2) other;
        // Equal only when the ids match and the videos are equal by areEqual, which also treats
        // two nulls as equal.
        return this.playlistId == movie.playlistId && Intrinsics.areEqual(this.video, movie.video);
    }

    @Override
    public final int hashCode() {
        // video.hashCode() is called directly, so hashing needs a non-null video; for example, id
        // 2 gives the video's hash plus 62.
        return this.video.hashCode() + (Integer.hashCode(this.playlistId) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Movie(playlistId=");
        sb.append(this.playlistId);
        sb.append(", video=");
        sb.append(this.video);
        sb.append(")");
        return sb.toString();
    }
}
