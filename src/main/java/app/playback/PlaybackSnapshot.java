/*
 * An immutable record of audio playback health: accepted frames, PCM peak checks and sink position
 * and buffer readings, each with the time it was last updated, plus a flush time. New snapshots
 * come from copy, which takes a mask naming the fields to keep, or from the two-argument
 * constructor, which yields a reset snapshot. equals and hashCode cover all twelve fields, so two
 * snapshots are equal only when every counter and timestamp matches.
 */
package app.playback;

import app.task.HashUtils;

public final class PlaybackSnapshot {
    public final long acceptedFrames;
    public final long flushMs;
    public final long lastFrameMs;
    public final long lastFramePtsUs;
    public final long lastPcmCheckMs;
    public final int lastPcmPeak;
    public final long lastSinkAdvanceMs;
    public final long lastSinkPositionCheckMs;
    public final int pcmChecks;
    public final int pcmSignalChecks;
    /**
     * Reset to one above Long.MIN_VALUE by the defaults constructor, a different value from the
     * sinkPositionUs default.
     */
    public final long sinkBufferSizeUs;
    /**
     * Reset to Long.MIN_VALUE by the defaults constructor.
     */
    public final long sinkPositionUs;

    // Each set bit of the mask keeps the snapshot's own value for that field; flushMs is always kept.
    public static PlaybackSnapshot copy(PlaybackSnapshot playbackSnapshot, long acceptedFrames, long lastFrameMs, long lastFramePtsUs, int pcmChecks, int pcmSignalChecks, int lastPcmPeak, long lastPcmCheckMs, long sinkPositionUs, long lastSinkPositionCheckMs, long lastSinkAdvanceMs, long sinkBufferSizeUs, int mask) {
        // Mask bit 1 has no field here; bits 2 through 2048 map to the remaining fields in
        // constructor order. Example: mask 6 keeps acceptedFrames and lastFrameMs and takes every
        // other passed value, and mask 4094 returns a field-for-field copy.
        long newAcceptedFrames = (mask & 2) != 0 ? playbackSnapshot.acceptedFrames : acceptedFrames;
        long newLastFrameMs = (mask & 4) != 0 ? playbackSnapshot.lastFrameMs : lastFrameMs;
        long newLastFramePtsUs = (mask & 8) != 0 ? playbackSnapshot.lastFramePtsUs : lastFramePtsUs;
        int newPcmChecks = (mask & 16) != 0 ? playbackSnapshot.pcmChecks : pcmChecks;
        int newPcmSignalChecks = (mask & 32) != 0 ? playbackSnapshot.pcmSignalChecks : pcmSignalChecks;
        int newLastPcmPeak = (mask & 64) != 0 ? playbackSnapshot.lastPcmPeak : lastPcmPeak;
        long newLastPcmCheckMs = (mask & 128) != 0 ? playbackSnapshot.lastPcmCheckMs : lastPcmCheckMs;
        long newSinkPositionUs = (mask & 256) != 0 ? playbackSnapshot.sinkPositionUs : sinkPositionUs;
        // flushMs goes first because it is the constructor's first parameter; the source value is
        // passed unconditionally.
        return new PlaybackSnapshot(playbackSnapshot.flushMs, newAcceptedFrames, newLastFrameMs, newLastFramePtsUs, newPcmChecks, newPcmSignalChecks, newLastPcmPeak, newLastPcmCheckMs, newSinkPositionUs, (mask & 512) != 0 ? playbackSnapshot.lastSinkPositionCheckMs : lastSinkPositionCheckMs, (mask & 1024) != 0 ? playbackSnapshot.lastSinkAdvanceMs : lastSinkAdvanceMs, (mask & 2048) != 0 ? playbackSnapshot.sinkBufferSizeUs : sinkBufferSizeUs);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackSnapshot)) {
            return false;
        }
        PlaybackSnapshot other = (PlaybackSnapshot) obj;
        return this.flushMs == other.flushMs && this.acceptedFrames == other.acceptedFrames && this.lastFrameMs == other.lastFrameMs && this.lastFramePtsUs == other.lastFramePtsUs && this.pcmChecks == other.pcmChecks && this.pcmSignalChecks == other.pcmSignalChecks && this.lastPcmPeak == other.lastPcmPeak && this.lastPcmCheckMs == other.lastPcmCheckMs && this.sinkPositionUs == other.sinkPositionUs && this.lastSinkPositionCheckMs == other.lastSinkPositionCheckMs && this.lastSinkAdvanceMs == other.lastSinkAdvanceMs && this.sinkBufferSizeUs == other.sinkBufferSizeUs;
    }

    public final int hashCode() {
        // Fields are folded with multiplier 31 in constructor order, the same order equals
        // compares them, so equal snapshots hash equally.
        int h = Long.hashCode(this.flushMs) * 31;
        int val = HashUtils.addLongHash(this.acceptedFrames, h, 31);
        val = HashUtils.addLongHash(this.lastFrameMs, val, 31);
        val = HashUtils.addLongHash(this.lastFramePtsUs, val, 31);
        val = HashUtils.addIntHash(this.pcmChecks, val, 31);
        val = HashUtils.addIntHash(this.pcmSignalChecks, val, 31);
        val = HashUtils.addIntHash(this.lastPcmPeak, val, 31);
        val = HashUtils.addLongHash(this.lastPcmCheckMs, val, 31);
        val = HashUtils.addLongHash(this.sinkPositionUs, val, 31);
        val = HashUtils.addLongHash(this.lastSinkPositionCheckMs, val, 31);
        val = HashUtils.addLongHash(this.lastSinkAdvanceMs, val, 31);
        return Long.hashCode(this.sinkBufferSizeUs) + val;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Snapshot(flushMs=");
        sb.append(this.flushMs);
        sb.append(", acceptedFrames=");
        sb.append(this.acceptedFrames);
        sb.append(", lastFrameMs=");
        sb.append(this.lastFrameMs);
        sb.append(", lastFramePtsUs=");
        sb.append(this.lastFramePtsUs);
        sb.append(", pcmChecks=");
        sb.append(this.pcmChecks);
        sb.append(", pcmSignalChecks=");
        sb.append(this.pcmSignalChecks);
        sb.append(", lastPcmPeak=");
        sb.append(this.lastPcmPeak);
        sb.append(", lastPcmCheckMs=");
        sb.append(this.lastPcmCheckMs);
        sb.append(", sinkPositionUs=");
        sb.append(this.sinkPositionUs);
        sb.append(", lastSinkPositionCheckMs=");
        sb.append(this.lastSinkPositionCheckMs);
        sb.append(", lastSinkAdvanceMs=");
        sb.append(this.lastSinkAdvanceMs);
        sb.append(", sinkBufferSizeUs=");
        return HashUtils.appendLongAndClose(sb, this.sinkBufferSizeUs, ")");
    }

    public PlaybackSnapshot(long flushMs, long acceptedFrames, long lastFrameMs, long lastFramePtsUs, int pcmChecks, int pcmSignalChecks, int lastPcmPeak, long lastPcmCheckMs, long sinkPositionUs, long lastSinkPositionCheckMs, long lastSinkAdvanceMs, long sinkBufferSizeUs) {
        this.flushMs = flushMs;
        this.acceptedFrames = acceptedFrames;
        this.lastFrameMs = lastFrameMs;
        this.lastFramePtsUs = lastFramePtsUs;
        this.pcmChecks = pcmChecks;
        this.pcmSignalChecks = pcmSignalChecks;
        this.lastPcmPeak = lastPcmPeak;
        this.lastPcmCheckMs = lastPcmCheckMs;
        this.sinkPositionUs = sinkPositionUs;
        this.lastSinkPositionCheckMs = lastSinkPositionCheckMs;
        this.lastSinkAdvanceMs = lastSinkAdvanceMs;
        this.sinkBufferSizeUs = sinkBufferSizeUs;
    }

    // Bit 0 of the mask replaces flushMs with 0; all other fields take their defaults.
    public PlaybackSnapshot(long flushMs, int defaultsMask) {
        // Example: (500, 0) keeps flushMs at 500, while (500, 1) or (500, 4095) gives 0. Bits
        // above 1 are ignored. Counters and timestamps become 0, and the two sink fields get their
        // sentinel values.
        this((defaultsMask & 1) != 0 ? 0L : flushMs, 0, 0, 0, 0, 0, 0, 0, Long.MIN_VALUE, 0, 0, -9223372036854775807L);
    }
}
