/*
 * Result of preparing a download: the download id, the chosen codec, the audio and video options
 * offered, an optional existing DownloadItem and the codecs that have files. The constructor
 * rejects null for every argument except existing. equals compares all six fields with null-safe
 * checks, so two results are equal only when every field matches.
 */
package app.download;

import app.task.HashUtils;


import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class NativeDownloadPreparedOptions {
    public final String downloadId;
    public final String codec;
    public final List<NativeDownloadAudioOption> audioTracks;
    public final List<NativeDownloadVideoOption> videoQualities;
    /**
     * May be null; hashCode then adds 0 for it.
     */
    public final DownloadItem existing;
    public final List availableFileCodecs;

    /**
     * The list arguments are stored as the same references the caller passed, with no copy made
     * here.
     */
    public NativeDownloadPreparedOptions(String downloadId, String codec, List audioTracks, List videoQualities, DownloadItem existing, List availableFileCodecs) {
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(audioTracks, "audioTracks");
        Intrinsics.checkNotNullParameter(videoQualities, "videoQualities");
        Intrinsics.checkNotNullParameter(availableFileCodecs, "availableFileCodecs");
        this.downloadId = downloadId;
        this.codec = codec;
        this.audioTracks = audioTracks;
        this.videoQualities = videoQualities;
        this.existing = existing;
        this.availableFileCodecs = availableFileCodecs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadPreparedOptions)) {
            return false;
        }
        NativeDownloadPreparedOptions nativeDownloadPreparedOptions = (NativeDownloadPreparedOptions) obj;
        return Intrinsics.areEqual(this.downloadId, nativeDownloadPreparedOptions.downloadId) && Intrinsics.areEqual(this.codec, nativeDownloadPreparedOptions.codec) && Intrinsics.areEqual(this.audioTracks, nativeDownloadPreparedOptions.audioTracks) && Intrinsics.areEqual(this.videoQualities, nativeDownloadPreparedOptions.videoQualities) && Intrinsics.areEqual(this.existing, nativeDownloadPreparedOptions.existing) && Intrinsics.areEqual(this.availableFileCodecs, nativeDownloadPreparedOptions.availableFileCodecs);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order, starting from downloadId, with a factor of 31 at
        // each step, so reordering the fields would change every hash.
        int hashCode = HashUtils.combineList(this.videoQualities, HashUtils.combineList(this.audioTracks, HashUtils.combineString(this.codec, this.downloadId.hashCode() * 31, 31), 31), 31);
        DownloadItem existingDownload = this.existing;
        // availableFileCodecs is added last, after the running total that includes existing is
        // multiplied by 31.
        return ((hashCode + (existingDownload == null ? 0 : existingDownload.hashCode())) * 31) + this.availableFileCodecs.hashCode();
    }

    @Override
    public final String toString() {
        return "NativeDownloadPreparedOptions(downloadId=" + this.downloadId + ", codec=" + this.codec + ", audioTracks=" + this.audioTracks + ", videoQualities=" + this.videoQualities + ", existing=" + this.existing + ", availableFileCodecs=" + this.availableFileCodecs + ")";
    }
}
