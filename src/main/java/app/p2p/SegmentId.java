/*
 * Value key for one media segment, built from channel, type, a level stored as raw long bits and a
 * sequence number. equals compares all four fields and hashCode folds them with multiplier 31, so
 * instances can key hash maps such as the timing table.
 */
package app.p2p;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SegmentId {
    public final int sequenceNumber;
    public final String channel;
    public final String type;
    /**
     * Holds the bit pattern of a double level, so equality is an exact bitwise match; e.g. levels
     * 0.0 and -0.0 give different ids.
     */
    public final long levelBits;

    /**
     * Argument order (seq, levelBits, channel, type) differs from field order. channel and type
     * must be non-null, or the Kotlin check throws.
     */
    public SegmentId(int seq, long levelBits, @NonNull String channel, @NonNull String type) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(type, "type");
        this.channel = channel;
        this.type = type;
        this.levelBits = levelBits;
        this.sequenceNumber = seq;
    }

    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SegmentId)) {
            return false;
        } else {
            SegmentId segment = (SegmentId) other;
            boolean equal;
            if (!Intrinsics.areEqual(this.channel, segment.channel)) {
                equal = false;
            } else if (!Intrinsics.areEqual(this.type, segment.type)) {
                equal = false;
            } else if (this.levelBits != segment.levelBits) {
                equal = false;
            } else {
                equal = this.sequenceNumber == segment.sequenceNumber;
            }

            return equal;
        }
    }

    public final int hashCode() {
        int result = this.channel.hashCode() * 31;
        int typeHash = HashUtils.hashString(this.type, result, 31);
        int levelHash = HashUtils.hashLong(this.levelBits, typeHash, 31);
        return Integer.hashCode(this.sequenceNumber) + levelHash;
    }

    @NonNull
    public final String toString() {
        return HashUtils.appendAndBuild(new StringBuilder("SegmentId(channel=").append(this.channel).append(", type=").append(this.type)
                .append(", levelBits=").append(this.levelBits).append(", sequenceNumber="), this.sequenceNumber, ")");
    }
}
