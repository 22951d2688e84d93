/*
 * An immutable value grouping three raw lists (order, names and visible), with equals, hashCode
 * and toString over all three.
 */
package app.playback;

import java.util.List;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackAudioDto {
    public final List names;
    public final List order;
    public final List visible;

    /**
     * Arguments come in the order order, names, visible, which differs from the field declaration
     * order.
     */
    public PlaybackAudioDto(List order, List names, List visible) {
        this.order = order;
        this.names = names;
        this.visible = visible;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackAudioDto)) {
            return false;
        }
        PlaybackAudioDto other = (PlaybackAudioDto) obj;
        return Intrinsics.areEqual(this.order, other.order) && Intrinsics.areEqual(this.names, other.names) && Intrinsics.areEqual(this.visible, other.visible);
    }

    public final int hashCode() {
        // order and visible are hashed directly, so they must be non-null here, although equals
        // accepts null for them.
        int h = this.order.hashCode() * 31;
        int val = HashUtils.addObjectHash(this.names, h, 31);
        return this.visible.hashCode() + val;
    }

    public final String toString() {
        return "PlaybackAudioDto(order=" + this.order + ", names=" + this.names + ", visible=" + this.visible + ")";
    }
}
