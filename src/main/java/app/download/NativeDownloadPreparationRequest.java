/*
 * Immutable request naming the download to prepare: its id, manifest location and type, metadata,
 * a maximum video height and an optional preferred audio track index. Only downloadId and
 * manifestUrl are null-checked at construction. equals and hashCode also call methods on
 * manifestMimeType and metadata, so those must be non-null for comparison to work.
 */
package app.download;

import app.task.HashUtils;


import kotlin.jvm.internal.Intrinsics;
public final class NativeDownloadPreparationRequest {
    public final String downloadId;
    public final String manifestUrl;
    public final String manifestMimeType;
    public final DownloadMetadata metadata;
    public final int maxVideoHeight;
    /**
     * Null means no preferred audio track, and hashing counts it as 0.
     */
    public final Integer preferredAudioTrack;

    public NativeDownloadPreparationRequest(String downloadId, String manifestUrl, String manifestMimeType, DownloadMetadata metadata, int maxVideoHeight, Integer preferredAudioTrack) {
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        Intrinsics.checkNotNullParameter(manifestUrl, "manifestUrl");
        this.downloadId = downloadId;
        this.manifestUrl = manifestUrl;
        this.manifestMimeType = manifestMimeType;
        this.metadata = metadata;
        this.maxVideoHeight = maxVideoHeight;
        this.preferredAudioTrack = preferredAudioTrack;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadPreparationRequest)) {
            return false;
        }
        NativeDownloadPreparationRequest nativeDownloadPreparationRequest = (NativeDownloadPreparationRequest) obj;
        return Intrinsics.areEqual(this.downloadId, nativeDownloadPreparationRequest.downloadId) && Intrinsics.areEqual(this.manifestUrl, nativeDownloadPreparationRequest.manifestUrl) && this.manifestMimeType.equals(nativeDownloadPreparationRequest.manifestMimeType) && this.metadata.equals(nativeDownloadPreparationRequest.metadata) && this.maxVideoHeight == nativeDownloadPreparationRequest.maxVideoHeight && Intrinsics.areEqual(this.preferredAudioTrack, nativeDownloadPreparationRequest.preferredAudioTrack);
    }

    @Override
    public final int hashCode() {
        int g = HashUtils.combineString(this.manifestMimeType, HashUtils.combineString(this.manifestUrl, this.downloadId.hashCode() * 31, 31), 31) + this.metadata.hashCode();
        // The trailing multiply by 961 and the combineBoolean call with a constant false add fixed
        // terms that depend on no field.
        return HashUtils.combineBoolean((HashUtils.combineInt(this.maxVideoHeight, g * 31, 31) + (this.preferredAudioTrack == null ? 0 : this.preferredAudioTrack.hashCode())) * 961, 31, false);
    }

    @Override
    public final String toString() {
        // Besides the six fields, the text always ends with three fixed entries that have no
        // backing field: preferredAudioLanguage, includeEmbeddedSubtitles and
        // preferredTextLanguage.
        return "NativeDownloadPreparationRequest(downloadId=" + this.downloadId + ", manifestUrl=" + this.manifestUrl + ", manifestMimeType=" + this.manifestMimeType + ", metadata=" + this.metadata + ", maxVideoHeight=" + this.maxVideoHeight + ", preferredAudioTrack=" + this.preferredAudioTrack + ", preferredAudioLanguage=null, includeEmbeddedSubtitles=false, preferredTextLanguage=null)";
    }
}
