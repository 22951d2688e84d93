/*
 * Holds one fixed snapshot of video decoder readings: decoder name, type and init time, stream
 * format, size, bitrate and frame rate, dropped-frame counters and an error string. It acts as a
 * value type. equals, hashCode and toString all cover the same fourteen fields in declaration
 * order, so two snapshots with identical readings compare equal and hash alike. Every field is
 * final and set only in the constructor.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class NativeVideoDecoderStats {
    public final String decoderName;
    public final String decoderType;
    public final long decoderInitDurationMs;
    public final String videoMime;
    public final String videoCodecs;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoBitrate;
    public final float videoFrameRate;
    public final int droppedFramesTotal;
    public final int lastDroppedFrames;
    public final long lastDroppedFramesElapsedMs;
    public final float videoFrameProcessingOffsetAvgMs;
    public final String videoCodecError;

    /**
     * Only the five strings are null-checked, so callers must pass a non-null videoCodecError even
     * when no error occurred. Numeric readings are stored as given, with no range checks.
     */
    public NativeVideoDecoderStats(String decoderName, String decoderType, long decoderInitDurationMs, String videoMime, String videoCodecs, int videoWidth, int videoHeight, int videoBitrate, float videoFrameRate, int droppedFramesTotal, int lastDroppedFrames, long lastDroppedFramesElapsedMs, float videoFrameProcessingOffsetAvgMs, String videoCodecError) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
        Intrinsics.checkNotNullParameter(decoderType, "decoderType");
        Intrinsics.checkNotNullParameter(videoMime, "videoMime");
        Intrinsics.checkNotNullParameter(videoCodecs, "videoCodecs");
        Intrinsics.checkNotNullParameter(videoCodecError, "videoCodecError");
        this.decoderName = decoderName;
        this.decoderType = decoderType;
        this.decoderInitDurationMs = decoderInitDurationMs;
        this.videoMime = videoMime;
        this.videoCodecs = videoCodecs;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitrate = videoBitrate;
        this.videoFrameRate = videoFrameRate;
        this.droppedFramesTotal = droppedFramesTotal;
        this.lastDroppedFrames = lastDroppedFrames;
        this.lastDroppedFramesElapsedMs = lastDroppedFramesElapsedMs;
        this.videoFrameProcessingOffsetAvgMs = videoFrameProcessingOffsetAvgMs;
        this.videoCodecError = videoCodecError;
    }

    /**
     * Starts with an identity check, then compares each field in declaration order and returns
     * false at the first difference; strings use value equality.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeVideoDecoderStats)) {
            return false;
        }
        NativeVideoDecoderStats nativeVideoDecoderStats = (NativeVideoDecoderStats) obj;
        if (!Intrinsics.areEqual(this.decoderName, nativeVideoDecoderStats.decoderName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.decoderType, nativeVideoDecoderStats.decoderType)) {
            return false;
        }
        if (this.decoderInitDurationMs != nativeVideoDecoderStats.decoderInitDurationMs) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoMime, nativeVideoDecoderStats.videoMime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoCodecs, nativeVideoDecoderStats.videoCodecs)) {
            return false;
        }
        if (this.videoWidth != nativeVideoDecoderStats.videoWidth) {
            return false;
        }
        if (this.videoHeight != nativeVideoDecoderStats.videoHeight) {
            return false;
        }
        if (this.videoBitrate != nativeVideoDecoderStats.videoBitrate) {
            return false;
        }
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0 from -0.0. This keeps
        // equals consistent with the Float.hashCode values that hashCode folds in.
        if (Float.compare(this.videoFrameRate, nativeVideoDecoderStats.videoFrameRate) != 0) {
            return false;
        }
        if (this.droppedFramesTotal != nativeVideoDecoderStats.droppedFramesTotal) {
            return false;
        }
        if (this.lastDroppedFrames != nativeVideoDecoderStats.lastDroppedFrames) {
            return false;
        }
        if (this.lastDroppedFramesElapsedMs != nativeVideoDecoderStats.lastDroppedFramesElapsedMs) {
            return false;
        }
        if (Float.compare(this.videoFrameProcessingOffsetAvgMs, nativeVideoDecoderStats.videoFrameProcessingOffsetAvgMs) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.videoCodecError, nativeVideoDecoderStats.videoCodecError);
    }

    public int hashCode() {
        // Fields are folded with multiplier 31, starting from decoderName's hash times 31; each
        // later field wraps the previous result through a HashUtils helper. The two float fields
        // are added with Float.hashCode and multiplied by 31 inline. Keep this field set identical
        // to the one in equals, or equal snapshots could hash differently.
        return this.videoCodecError.hashCode() + (Float.hashCode(this.videoFrameProcessingOffsetAvgMs) + HashUtils.hashLong(this.lastDroppedFramesElapsedMs, HashUtils.hashInt(this.lastDroppedFrames, HashUtils.hashInt(this.droppedFramesTotal, (Float.hashCode(this.videoFrameRate) + HashUtils.hashInt(this.videoBitrate, HashUtils.hashInt(this.videoHeight, HashUtils.hashInt(this.videoWidth, HashUtils.hashString(this.videoCodecs, HashUtils.hashString(this.videoMime, HashUtils.hashLong(this.decoderInitDurationMs, HashUtils.hashString(this.decoderType, this.decoderName.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31)) * 31, 31), 31), 31)) * 31;
    }

    /**
     * Output is labelled NativeVideoDecoderDebugStats rather than with the class name, so searches
     * in logs must use that label. The last field and the closing parenthesis are handed to
     * HashUtils.finishToString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NativeVideoDecoderDebugStats(decoderName=");
        sb.append(this.decoderName);
        sb.append(", decoderType=");
        sb.append(this.decoderType);
        sb.append(", decoderInitDurationMs=");
        sb.append(this.decoderInitDurationMs);
        sb.append(", videoMime=");
        sb.append(this.videoMime);
        sb.append(", videoCodecs=");
        sb.append(this.videoCodecs);
        sb.append(", videoWidth=");
        sb.append(this.videoWidth);
        sb.append(", videoHeight=");
        sb.append(this.videoHeight);
        sb.append(", videoBitrate=");
        sb.append(this.videoBitrate);
        sb.append(", videoFrameRate=");
        sb.append(this.videoFrameRate);
        sb.append(", droppedFramesTotal=");
        sb.append(this.droppedFramesTotal);
        sb.append(", lastDroppedFrames=");
        sb.append(this.lastDroppedFrames);
        sb.append(", lastDroppedFramesElapsedMs=");
        sb.append(this.lastDroppedFramesElapsedMs);
        sb.append(", videoFrameProcessingOffsetAvgMs=");
        sb.append(this.videoFrameProcessingOffsetAvgMs);
        sb.append(", videoCodecError=");
        return HashUtils.finishToString(sb, this.videoCodecError, ")");
    }
}
