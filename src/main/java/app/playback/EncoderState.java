/*
 * Immutable snapshot of an encoder's status: whether it was requested and is active, its name, its
 * bitrate and a reason text. A bit mask in the constructor lets callers keep some arguments and
 * replace others with defaults, and the result compares, hashes and prints field by field.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class EncoderState {
    public final boolean requested;
    public final boolean active;
    public final String encoderName;
    public final int bitrate;
    public final String reason;

    // Each set bit of defaultsMask makes the matching field take its default value.
    public EncoderState(int bitrate, int defaultsMask, String encoderName, String reason, boolean active) {
        // requested takes no argument and is true only when bit value 1 is clear. Mask 0 yields
        // true, and mask 31, which defaults all five fields, yields false with active false, both
        // strings null and bitrate 0.
        this.requested = (defaultsMask & 1) == 0;
        this.active = (defaultsMask & 2) != 0 ? false : active;
        // With mask 12 (bits 4 and 8), encoderName becomes null and bitrate 0, while requested is
        // true and active and reason keep their arguments.
        this.encoderName = (defaultsMask & 4) != 0 ? null : encoderName;
        this.bitrate = (defaultsMask & 8) != 0 ? 0 : bitrate;
        this.reason = (defaultsMask & 16) != 0 ? null : reason;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EncoderState)) {
            return false;
        }
        EncoderState encoderState = (EncoderState) object;
        if (this.requested != encoderState.requested) {
            return false;
        }
        if (this.active != encoderState.active) {
            return false;
        }
        // Strings compare null-aware, so two null names are equal.
        if (!Intrinsics.areEqual(this.encoderName, encoderState.encoderName)) {
            return false;
        }
        if (this.bitrate != encoderState.bitrate) {
            return false;
        }
        return Intrinsics.areEqual(this.reason, encoderState.reason);
    }

    public final int hashCode() {
        int hash = HashUtils.hashBoolean(Boolean.hashCode(this.requested) * 31, 31, this.active);
        String str = this.encoderName;
        // A null encoderName adds 0 before the next multiply by 31.
        int hashWithName = (hash + (str == null ? 0 : str.hashCode())) * 31;
        int hashWithBitrate = HashUtils.hashInt(this.bitrate, hashWithName, 31);
        String str2 = this.reason;
        return hashWithBitrate + (str2 != null ? str2.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("State(requested=");
        sb.append(this.requested);
        sb.append(", active=");
        sb.append(this.active);
        sb.append(", encoderName=");
        sb.append(this.encoderName);
        sb.append(", bitrate=");
        sb.append(this.bitrate);
        sb.append(", reason=");
        return HashUtils.appendAndClose(sb, this.reason, ")");
    }
}
