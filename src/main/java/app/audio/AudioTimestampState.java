/*
 * Holds the AudioTrack whose timestamps are sampled, one AudioTimestamp created with it, and
 * frame, nanosecond and position values from the latest sample.
 */
package app.audio;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTimestampState {
    public final AudioTrack track;

    public final AudioTimestamp timestamp;

    public boolean hasTimestamp;

    public long lastTimestampFrames;

    public long lastTimestampNanos;

    public long framesPosition;

    public long lastPositionFrames;

    public AudioTimestampState(AudioTrack track) {
        super();
        this.track = track;
        // Created once per track, so each sample can fill the same object.
        timestamp = new AudioTimestamp();
    }
}
