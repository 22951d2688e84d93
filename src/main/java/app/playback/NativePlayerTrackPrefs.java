/*
 * An immutable value holding audio and subtitle track choices: an audio title, an audio manifest
 * track index, a subtitle label, and whether subtitles are disabled. copy builds a modified
 * instance, using a bit mask to name which fields come from the source. equals, hashCode and
 * toString all cover the four fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class NativePlayerTrackPrefs {
    public final String audioTitle;
    public final Integer audioManifestTrackIndex;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;

    /**
     * Defaults: every nullable field is null and subtitles are not disabled.
     */
    public NativePlayerTrackPrefs() {
        this(null, null, null, false);
    }

    // Each set bit of the mask keeps the existing value for that field.
    public static NativePlayerTrackPrefs copy(NativePlayerTrackPrefs nativePlayerTrackPrefs, String audioTitle, Integer audioManifestTrackIndex, String subtitleLabel, boolean subtitlesDisabled, int mask) {
        // Example: mask 5 (bits 1 and 4) keeps audioTitle and subtitleLabel from the source and
        // takes the passed index and subtitlesDisabled; mask 0 uses every passed value.
        if ((mask & 1) != 0) {
            audioTitle = nativePlayerTrackPrefs.audioTitle;
        }
        if ((mask & 2) != 0) {
            audioManifestTrackIndex = nativePlayerTrackPrefs.audioManifestTrackIndex;
        }
        if ((mask & 4) != 0) {
            subtitleLabel = nativePlayerTrackPrefs.subtitleLabel;
        }
        if ((mask & 8) != 0) {
            subtitlesDisabled = nativePlayerTrackPrefs.subtitlesDisabled;
        }
        // The constructor takes the index before the title, unlike this method's parameter order.
        return new NativePlayerTrackPrefs(audioManifestTrackIndex, audioTitle, subtitleLabel, subtitlesDisabled);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativePlayerTrackPrefs)) {
            return false;
        }
        NativePlayerTrackPrefs nativePlayerTrackPrefs = (NativePlayerTrackPrefs) obj;
        return Intrinsics.areEqual(this.audioTitle, nativePlayerTrackPrefs.audioTitle) && Intrinsics.areEqual(this.audioManifestTrackIndex, nativePlayerTrackPrefs.audioManifestTrackIndex) && Intrinsics.areEqual(this.subtitleLabel, nativePlayerTrackPrefs.subtitleLabel) && this.subtitlesDisabled == nativePlayerTrackPrefs.subtitlesDisabled;
    }

    /**
     * Null fields hash as 0, matching equals, which treats two nulls as equal. Fields are folded
     * with multiplier 31 in equals order.
     */
    public final int hashCode() {
        String title = this.audioTitle;
        int titleHash = (title == null ? 0 : title.hashCode()) * 31;
        Integer trackIndex = this.audioManifestTrackIndex;
        int indexHash = (titleHash + (trackIndex == null ? 0 : trackIndex.hashCode())) * 31;
        String label = this.subtitleLabel;
        return Boolean.hashCode(this.subtitlesDisabled) + ((indexHash + (label != null ? label.hashCode() : 0)) * 31);
    }

    /**
     * Prints under the name NativePlayerTrackPreferences, not the class name.
     */
    public final String toString() {
        return "NativePlayerTrackPreferences(audioTitle=" + this.audioTitle + ", audioManifestTrackIndex=" + this.audioManifestTrackIndex + ", subtitleLabel=" + this.subtitleLabel + ", subtitlesDisabled=" + this.subtitlesDisabled + ")";
    }

    public NativePlayerTrackPrefs(Integer audioManifestTrackIndex, String audioTitle, String subtitleLabel, boolean subtitlesDisabled) {
        this.audioTitle = audioTitle;
        this.audioManifestTrackIndex = audioManifestTrackIndex;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }
}
