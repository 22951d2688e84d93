/*
 * Immutable value describing one audio track for display: its group, track and manifest indices,
 * an optional playlist index, a label, a channel count, and flags for selection and embedded
 * torrent audio. Equality compares all eight fields, and the hash passes them through HashUtils
 * helpers in declaration order.
 */
package app.playback;

import app.task.HashUtils;

public final class NativeAudioTrackUi {
    public final int groupIndex;
    public final int trackIndex;
    public final int manifestTrackIndex;
    public final String label;
    /**
     * Nullable, unlike label, which the constructor checks.
     */
    public final Integer playlistTrackIndex;
    public final int channelCount;
    public final boolean selected;
    public final boolean embeddedTorrentAudio;

    public NativeAudioTrackUi(int groupIndex, int trackIndex, int manifestTrackIndex, String label, Integer playlistTrackIndex, int channelCount, boolean selected, boolean embeddedTorrentAudio) {
        // Throws before any field is assigned, so a built instance never has a null label.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.manifestTrackIndex = manifestTrackIndex;
        this.label = label;
        this.playlistTrackIndex = playlistTrackIndex;
        this.channelCount = channelCount;
        this.selected = selected;
        this.embeddedTorrentAudio = embeddedTorrentAudio;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeAudioTrackUi)) {
            return false;
        }
        NativeAudioTrackUi nativeAudioTrackUi = (NativeAudioTrackUi) obj;
        // Primitives are compared with == and the two references with areEqual, so a null
        // playlistTrackIndex equals only another null.
        return this.groupIndex == nativeAudioTrackUi.groupIndex && this.trackIndex == nativeAudioTrackUi.trackIndex && this.manifestTrackIndex == nativeAudioTrackUi.manifestTrackIndex && kotlin.jvm.internal.Intrinsics.areEqual(this.label, nativeAudioTrackUi.label) && kotlin.jvm.internal.Intrinsics.areEqual(this.playlistTrackIndex, nativeAudioTrackUi.playlistTrackIndex) && this.channelCount == nativeAudioTrackUi.channelCount && this.selected == nativeAudioTrackUi.selected && this.embeddedTorrentAudio == nativeAudioTrackUi.embeddedTorrentAudio;
    }

    public int hashCode() {
        // The chain starts from groupIndex's hash times 31 and feeds in trackIndex,
        // manifestTrackIndex and label, each call also given 31.
        int labelHash = HashUtils.combineString(this.label, HashUtils.combineInt(this.manifestTrackIndex, HashUtils.combineInt(this.trackIndex, Integer.hashCode(this.groupIndex) * 31, 31), 31), 31);
        Integer num = this.playlistTrackIndex;
        // A null playlistTrackIndex adds 0; the sum is multiplied by 31 before channelCount and
        // selected go in, and embeddedTorrentAudio's hash is added last.
        return Boolean.hashCode(this.embeddedTorrentAudio) + HashUtils.combineBoolean(HashUtils.combineInt(this.channelCount, (labelHash + (num == null ? 0 : num.hashCode())) * 31, 31), 31, this.selected);
    }

    public String toString() {
        return "NativeAudioTrackUi(groupIndex=" + this.groupIndex + ", trackIndex=" + this.trackIndex + ", manifestTrackIndex=" + this.manifestTrackIndex + ", label=" + this.label + ", playlistTrackIndex=" + this.playlistTrackIndex + ", channelCount=" + this.channelCount + ", selected=" + this.selected + ", embeddedTorrentAudio=" + this.embeddedTorrentAudio + ")";
    }
}
