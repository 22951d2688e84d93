/*
 * An immutable row describing one video track for display: its group and track index, its label,
 * and whether it is selected, is HDR, and has HDR support. Equality and hashing use all six
 * fields, so any change, including selection, produces a different value. toString prints every
 * field.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class VideoTrackUi {
    public final boolean hdrSupported;
    /**
     * groupIndex and trackIndex together locate the track.
     */
    public final int groupIndex;
    public final boolean isHdr;
    public final String label;
    public final boolean selected;
    public final int trackIndex;

    public VideoTrackUi(int groupIndex, int trackIndex, String label, boolean selected, boolean isHdr, boolean hdrSupported) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.label = label;
        this.selected = selected;
        this.isHdr = isHdr;
        this.hdrSupported = hdrSupported;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoTrackUi)) {
            return false;
        }
        VideoTrackUi other = (VideoTrackUi) obj;
        return this.groupIndex == other.groupIndex && this.trackIndex == other.trackIndex && Intrinsics.areEqual(this.label, other.label) && this.selected == other.selected && this.isHdr == other.isHdr && this.hdrSupported == other.hdrSupported;
    }

    public final int hashCode() {
        int h = Integer.hashCode(this.groupIndex) * 31;
        int val = HashUtils.addIntHash(this.trackIndex, h, 31);
        // The label is folded first, then selected and isHdr, matching the order equals compares
        // them, so equal rows hash equally.
        val = HashUtils.addBooleanHash(HashUtils.addBooleanHash(HashUtils.addStringHash(this.label, val, 31), 31, this.selected), 31, this.isHdr);
        return Boolean.hashCode(this.hdrSupported) + val;
    }

    public final String toString() {
        // Prints under the name NativeVideoTrackUi, not the class name.
        StringBuilder sb = new StringBuilder("NativeVideoTrackUi(groupIndex=");
        sb.append(this.groupIndex);
        sb.append(", trackIndex=");
        sb.append(this.trackIndex);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", selected=");
        sb.append(this.selected);
        sb.append(", isHdr=");
        sb.append(this.isHdr);
        sb.append(", hdrSupported=");
        sb.append(this.hdrSupported);
        sb.append(")");
        return sb.toString();
    }
}
