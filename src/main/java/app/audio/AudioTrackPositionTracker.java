/*
 * Drives how often an AudioTrack's position is polled. The constructor reads the sample rate,
 * creates the timestamp state and enters state 0. Each later setState call picks the poll interval
 * for the new state.
 */
package app.audio;

import android.media.AudioTrack;

import app.media2.ListenerAdapter;

public final class AudioTrackPositionTracker {
    public final AudioTimestampState timestampState;

    public final ListenerAdapter listener;

    public final int sampleRate;

    public int state;

    public long stateChangeTimeUs;

    public long pollIntervalUs;

    public long lastUnderrunTimeUs;

    public long lastFrameIndex;

    public long stableFrames;

    public AudioTrackPositionTracker(AudioTrack track, ListenerAdapter listener) {
        super();
        this.listener = listener;
        sampleRate = track.getSampleRate();
        timestampState = new AudioTimestampState(track);
        setState(0);
    }

    /**
     * States 0 and 1 poll every 10 ms, state 4 every 0.5 s, and states 2 and 3 every 10 s. Only
     * state 0 also clears the frame counters and the underrun time and stamps the change time. Any
     * other value throws IllegalStateException.
     */
    public final void setState(int newState) {
        state = newState;
        switch (newState) {
            case 0:
                stableFrames = 0;
                lastFrameIndex = -1;
                lastUnderrunTimeUs = -9223372036854775807L;
                // Microseconds taken from System.nanoTime(), a monotonic clock, so this time can
                // be compared with later nanoTime readings.
                stateChangeTimeUs = System.nanoTime() / 1000L;
                pollIntervalUs = 10000L;
                return;
            case 3:
            case 2:
                pollIntervalUs = 10000000L;
                return;
            case 1:
                pollIntervalUs = 10000L;
                return;
            case 4:
                pollIntervalUs = 500000L;
                break;
            default:
                throw new IllegalStateException();
        }
    }
}
