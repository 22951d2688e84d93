/*
 * Immutable key for one media segment, made of channel, type bucket, numeric level with its
 * original text, and sequence number. SegmentUrls.parseSegmentKey builds it from segment URLs, and
 * equals and hashCode let it serve as a map or set key.
 */
package app.p2p;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class SegmentKey {
    public final String channel;
    public final String type;
    public final double level;
    public final String levelText;
    public final int sequenceNumber;

    /**
     * The three string fields are checked non-null, which hashCode relies on.
     */
    public SegmentKey(String channel, String type, double level, String levelText, int sequenceNumber) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(levelText, "levelText");
        this.channel = channel;
        this.type = type;
        this.level = level;
        this.levelText = levelText;
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Joins the type with the level as written, so audio with levelText 128 gives audio128. It
     * uses levelText rather than level, so 64.50 and 64.5 stay distinct.
     */
    public final String typeKey() {
        return type + levelText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof SegmentKey)) {
            return false;
        }

        SegmentKey otherKey = (SegmentKey) other;

        String otherChannel = otherKey.channel;
        if (!Intrinsics.areEqual(channel, otherChannel)) {
            return false;
        }

        if (!Intrinsics.areEqual(type, otherKey.type)) {
            return false;
        }

        // Unlike ==, Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Double.compare(level, otherKey.level) != 0) {
            return false;
        }

        if (!Intrinsics.areEqual(levelText, otherKey.levelText)) {
            return false;
        }

        return sequenceNumber == otherKey.sequenceNumber;
    }

    @Override
    public final int hashCode() {
        // Mixes the same five fields that equals compares, so equal keys hash alike.
        int result = channel.hashCode();
        result = HashUtils.hashStep(type, result * 31, 31);
        result = (Double.hashCode(level) + result) * 31;
        result = HashUtils.hashStep(levelText, result, 31);
        result = Integer.hashCode(sequenceNumber) + result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeP2pSegmentKey(channel=");
        sb.append(channel);
        sb.append(", type=");
        sb.append(type);
        sb.append(", level=");
        sb.append(level);
        sb.append(", levelText=");
        sb.append(levelText);
        sb.append(", sequenceNumber=");
        return HashUtils.appendAndBuild(sb, sequenceNumber, ")");
    }
}
