/*
 * Immutable pairing of a video track and an audio track with a total duration; getAudioEnd reads
 * where the audio timeline stops.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class MovieTrackPair {
    public final MediaTrack video;
    public final MediaTrack audio;
    public final double duration;

    public MovieTrackPair(MediaTrack video, MediaTrack audio, double duration) {
        this.video = video;
        this.audio = audio;
        this.duration = duration;
    }

    /**
     * Audio end is the last audio segment's start plus its duration; start 590.0 and duration 6.0
     * give 596.0. An empty audio segment list makes last throw NoSuchElementException, and the
     * elements must be Segment.
     */
    public final double getAudioEnd() {
        Segment last = (Segment) kotlin.collections.CollectionsKt.last(this.audio.segments);
        return last.start + last.duration;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MovieTrackPair)) {
            return false;
        }
        MovieTrackPair movie = (MovieTrackPair) other;
        if (!Intrinsics.areEqual(this.video, movie.video)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audio, movie.audio)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Double.hashCode.
        return Double.compare(this.duration, movie.duration) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.duration) + ((this.audio.hashCode() + (this.video.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Movie(video=" + this.video + ", audio=" + this.audio + ", duration=" + this.duration + ")";
    }
}
