/*
 * Immutable value holding the three byte counts from DownloadRuntime.getStorageInfo: free space on
 * the download volume, the volume's total size and the bytes in the download cache. It has value
 * equality and a readable toString.
 */
package app.download;

public final class NativeDownloadStorageInfo {
    public final long availableBytes;
    public final long downloadsBytes;
    public final long totalBytes;

    /**
     * The constructor takes total before downloads, which differs from the field order; swapping
     * the last two arguments still compiles but mixes up the figures.
     */
    public NativeDownloadStorageInfo(long availableBytes, long totalBytes, long downloadsBytes) {
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
        this.downloadsBytes = downloadsBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeDownloadStorageInfo)) {
            return false;
        }
        NativeDownloadStorageInfo nativeDownloadStorageInfo = (NativeDownloadStorageInfo) obj;
        return this.availableBytes == nativeDownloadStorageInfo.availableBytes && this.totalBytes == nativeDownloadStorageInfo.totalBytes && this.downloadsBytes == nativeDownloadStorageInfo.downloadsBytes;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier mix in the order available, total, downloads, which is consistent
        // with equals.
        return (((Long.hashCode(this.availableBytes) * 31) + Long.hashCode(this.totalBytes)) * 31) + Long.hashCode(this.downloadsBytes);
    }

    @Override
    public final String toString() {
        return "NativeDownloadStorageInfo(availableBytes=" + this.availableBytes + ", totalBytes=" + this.totalBytes + ", downloadsBytes=" + this.downloadsBytes + ")";
    }
}
