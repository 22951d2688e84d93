package app.download;

import java.util.List;

/**
 * Result of preparing a download. Only existing may be null: it hashes as 0 and is compared
 * null-tolerantly. The other fields are dereferenced by hashCode.
 */
public final class NativeDownloadPreparedOptions {
    public final String downloadId;
    public final String codec;
    public final List audioTracks;
    public final List videoQualities;
    public final ExistingDownload existing;
    public final List availableFileCodecs;

    public NativeDownloadPreparedOptions(String downloadId, String codec, List audioTracks, List videoQualities, ExistingDownload existing, List availableFileCodecs) {
        i4.i_2.e(downloadId, "downloadId");
        i4.i_2.e(codec, "codec");
        i4.i_2.e(audioTracks, "audioTracks");
        i4.i_2.e(videoQualities, "videoQualities");
        i4.i_2.e(availableFileCodecs, "availableFileCodecs");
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
        return i4.i_2.a(this.downloadId, nativeDownloadPreparedOptions.downloadId) && i4.i_2.a(this.codec, nativeDownloadPreparedOptions.codec) && i4.i_2.a(this.audioTracks, nativeDownloadPreparedOptions.audioTracks) && i4.i_2.a(this.videoQualities, nativeDownloadPreparedOptions.videoQualities) && i4.i_2.a(this.existing, nativeDownloadPreparedOptions.existing) && i4.i_2.a(this.availableFileCodecs, nativeDownloadPreparedOptions.availableFileCodecs);
    }

    @Override
    public final int hashCode() {
        int hashCode = B1.c_2.i(this.videoQualities, B1.c_2.i(this.audioTracks, B1.c_2.g(this.codec, this.downloadId.hashCode() * 31, 31), 31), 31);
        ExistingDownload existingDownload = this.existing;
        // existing adds 0 when absent, so two option sets that differ only by null existing still
        // hash equally if the rest match.
        return ((hashCode + (existingDownload == null ? 0 : existingDownload.hashCode())) * 31) + this.availableFileCodecs.hashCode();
    }

    @Override
    public final String toString() {
        return "NativeDownloadPreparedOptions(downloadId=" + this.downloadId + ", codec=" + this.codec + ", audioTracks=" + this.audioTracks + ", videoQualities=" + this.videoQualities + ", existing=" + this.existing + ", availableFileCodecs=" + this.availableFileCodecs + ")";
    }
}
