/*
 * Immutable value describing one video track: its codec string, MIME type, dynamic range, pixel
 * size and frame rate. It has field-by-field equality, a matching hash and a Video(...) text form.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class VideoTrackInfo {
    public final String codecs;
    public final String mime;
    public final VideoRange range;
    public final int width;
    public final int height;
    public final float frameRate;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoTrackInfo)) {
            return false;
        }
        VideoTrackInfo videoTrackInfo = (VideoTrackInfo) other;
        // Frame rates are compared with Float.compare, so NaN equals NaN and 0.0f differs from
        // -0.0f, in line with Float.hashCode below.
        if (!Intrinsics.areEqual(this.codecs, videoTrackInfo.codecs) || !Intrinsics.areEqual(this.mime, videoTrackInfo.mime) || this.range != videoTrackInfo.range || this.width != videoTrackInfo.width || this.height != videoTrackInfo.height || Float.compare(this.frameRate, videoTrackInfo.frameRate) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Standard 31-multiplier combination over the same six fields that equals compares, so
        // equal tracks get equal hashes.
        return (((((((((this.codecs.hashCode() * 31) + this.mime.hashCode()) * 31) + this.range.hashCode()) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height)) * 31) + Float.hashCode(this.frameRate);
    }

    public String toString() {
        return "Video(codecs=" + this.codecs + ", mime=" + this.mime + ", range=" + this.range + ", width=" + this.width + ", height=" + this.height + ", frameRate=" + this.frameRate + ")";
    }

    /**
     * Arguments map in order to codecs, mime, range, width, height and frameRate, with no
     * validation or normalization.
     */
    public VideoTrackInfo(String str, String str2, VideoRange videoRange, int i, int i2, float f) {
        this.codecs = str;
        this.mime = str2;
        this.range = videoRange;
        this.width = i;
        this.height = i2;
        this.frameRate = f;
    }
}
