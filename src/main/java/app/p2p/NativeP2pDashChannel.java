/*
 * Describes one DASH channel as a numeric id plus a codec suffix, and rewrites segment keys from
 * either codec variant of that id onto this channel, with value equality over both fields.
 */
package app.p2p;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class NativeP2pDashChannel {
    /**
     * DASH_MANIFEST_PATTERN captures the digits before a .mpd name, and CODEC_PATTERN matches
     * digits followed by av or vp.
     */
    public static final Regex DASH_MANIFEST_PATTERN = new Regex("([0-9]+)\\.mpd");
    public static final Regex CODEC_PATTERN = new Regex("[0-9]+(?:av|vp)");

    public final String rawId;
    public final String suffix;

    public NativeP2pDashChannel(String rawId, String suffix) {
        this.rawId = rawId;
        this.suffix = suffix;
    }

    public final String channelId() {
        return this.rawId + this.suffix;
    }

    @Override 
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeP2pDashChannel)) {
            return false;
        }
        NativeP2pDashChannel nativeP2pDashChannel = (NativeP2pDashChannel) other;
        return Intrinsics.areEqual(this.rawId, nativeP2pDashChannel.rawId) && Intrinsics.areEqual(this.suffix, nativeP2pDashChannel.suffix);
    }

    /**
     * Returns null when the key's channel is neither rawId plus av nor rawId plus vp. For example,
     * with rawId 123 and suffix av, an audio key on 123vp is rewritten to channel 123av with its
     * type, level, levelText and sequenceNumber kept. A video key on 123vp gives null, because
     * video passes only when its channel already equals channelId().
     */
    public final SegmentKey adaptTrack(SegmentKey segmentKey) {
        String avChannel = this.rawId.concat("av");
        String channel = segmentKey.channel;
        if (Intrinsics.areEqual(channel, avChannel) || Intrinsics.areEqual(channel, this.rawId.concat("vp"))) {
            String type = segmentKey.type;
            if (!Intrinsics.areEqual(type, "video") || Intrinsics.areEqual(channel, channelId())) {
                String channelId = channelId();
                Intrinsics.checkNotNullParameter(channelId, "channel");
                Intrinsics.checkNotNullParameter(type, "type");
                String levelText = segmentKey.levelText;
                Intrinsics.checkNotNullParameter(levelText, "levelText");
                return new SegmentKey(channelId, type, segmentKey.level, levelText, segmentKey.sequenceNumber);
            }
            return null;
        }
        return null;
    }

    @Override 
    public final int hashCode() {
        return this.suffix.hashCode() + (this.rawId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "NativeP2pDashChannel(rawId=" + this.rawId + ", suffix=" + this.suffix + ")";
    }
}
