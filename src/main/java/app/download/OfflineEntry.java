/*
 * Pairs one download record from the media3 download index with the metadata parsed from its
 * request data. Offline playback code can then filter and sort downloads by metadata while keeping
 * the original download at hand.
 */
package app.download;



import androidx.media3.exoplayer.offline.Download;
import kotlin.jvm.internal.Intrinsics;
public final class OfflineEntry {
    public final Download download;
    public final DownloadMetadata metadata;

    /**
     * Neither argument is null-checked, yet hashCode calls methods on both.
     */
    public OfflineEntry(Download download, DownloadMetadata metadata) {
        this.download = download;
        this.metadata = metadata;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OfflineEntry)) {
            return false;
        }
        OfflineEntry other2 = (OfflineEntry) other;
        return Intrinsics.areEqual(this.download, other2.download) && Intrinsics.areEqual(this.metadata, other2.metadata);
    }

    @Override
    public final int hashCode() {
        return (this.download.hashCode() * 31) + this.metadata.hashCode();
    }

    @Override
    public final String toString() {
        return "OfflineEntry(download=" + this.download + ", metadata=" + this.metadata + ")";
    }
}
