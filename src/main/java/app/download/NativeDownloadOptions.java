/*
 * Value holder pairing the audio-track and video-quality option lists for a download, with
 * equality, hashing and text built from both lists.
 */
package app.download;

import java.util.ArrayList;

public final class NativeDownloadOptions {
    public final ArrayList<NativeDownloadAudioOption> audioTracks;
    public final ArrayList<NativeDownloadVideoOption> videoQualities;

    /**
     * Both lists must be non-null, because equals and hashCode call methods on them directly.
     */
    public NativeDownloadOptions(ArrayList audioTracks, ArrayList videoQualities) {
        this.audioTracks = audioTracks;
        this.videoQualities = videoQualities;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadOptions)) {
            return false;
        }
        NativeDownloadOptions nativeDownloadOptions = (NativeDownloadOptions) obj;
        return this.audioTracks.equals(nativeDownloadOptions.audioTracks) && this.videoQualities.equals(nativeDownloadOptions.videoQualities);
    }

    @Override
    public final int hashCode() {
        // Order matters: the audio hash times 31 plus the video hash, so swapping contents between
        // the two lists changes the result.
        return (this.audioTracks.hashCode() * 31) + this.videoQualities.hashCode();
    }

    @Override
    public final String toString() {
        return "NativeDownloadOptions(audioTracks=" + this.audioTracks + ", videoQualities=" + this.videoQualities + ")";
    }
}
