/*
 * Source descriptor tagged OFFLINE and identified by a download id and a local media id. Both ids
 * must be non-null, and both decide equality.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class OfflineSource extends SourceDescriptor {

    public final String downloadId;
    public final String localMediaId;

    public OfflineSource(String downloadId, String localMediaId) {
        super(SourceType.OFFLINE);
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        Intrinsics.checkNotNullParameter(localMediaId, "localMediaId");
        this.downloadId = downloadId;
        this.localMediaId = localMediaId;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OfflineSource)) return false;
        OfflineSource that = (OfflineSource) obj;
        return Intrinsics.areEqual(this.downloadId, that.downloadId)
                && Intrinsics.areEqual(this.localMediaId, that.localMediaId);
    }

    public int hashCode() {
        // For example, ids whose hashes are 1 and 2 give 31*1+2 = 33. Only the two ids are used,
        // not anything held by the superclass.
        return 31 * downloadId.hashCode() + localMediaId.hashCode();
    }

    @Override
    public String toString() {
        return "Offline(downloadId=" + downloadId + ", localMediaId=" + localMediaId + ")";
    }

}
