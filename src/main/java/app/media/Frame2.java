/*
 * Value for one media frame: its bytes, timestamp, duration and key-frame flag, with equality,
 * hash and text form over all four fields.
 */
package app.media;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class Frame2 {
    public final byte[] data;
    public final long time;
    public final long duration;
    public final boolean key;

    public Frame2(byte[] data, long time, long duration, boolean key) {
        this.data = data;
        this.time = time;
        this.duration = duration;
        this.key = key;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Frame2)) return false;
        Frame2 other = (Frame2) obj;
        // Intrinsics.areEqual falls back to Object.equals, which for arrays is identity. Two
        // frames match only when they share the same array instance, not merely equal contents.
        if (!Intrinsics.areEqual(data, other.data)) return false;
        if (time != other.time) return false;
        if (duration != other.duration) return false;
        return key == other.key;
    }

    public final int hashCode() {
        // The hash reads array contents. This agrees with equals, because frames that equals
        // accepts share one array.
        return Boolean.hashCode(key) + HashUtils.mixLong(duration, HashUtils.mixLong(time, Arrays.hashCode(data) * 31, 31), 31);
    }

    public final String toString() {
        return "Frame(data=" + Arrays.toString(data) + ", time=" + time + ", duration=" + duration + ", key=" + key + ")";
    }
}
