/*
 * Immutable snapshot of a group of downloads: counts by state, byte totals, a flag for whether the
 * size is fully known, and a percent. equals compares all nine fields one by one, and hashCode
 * folds them in declaration order through the HashUtils mix helpers. A field added later must go
 * into both methods to keep them consistent.
 */
package app.catalog.ui;

import app.media3.ViewUtils;
import app.task.HashUtils;

public final class DownloadSummary {
    public final int total;
    public final int completed;
    public final int active;
    public final int paused;
    public final int failed;
    public final long downloadedBytes;
    public final long totalBytes;
    /**
     * Stored as given; nothing here derives it from totalBytes, so the caller decides when the
     * byte total counts as complete.
     */
    public final boolean hasCompleteSize;
    /**
     * Stored as passed and not computed from downloadedBytes and totalBytes here; nothing limits
     * it to 0..100.
     */
    public final int percent;

    /**
     * No validation: counts, byte values and percent are stored unchecked, so for example
     * completed may exceed total if a caller passes that.
     */
    public DownloadSummary(int total, int completed, int active, int paused, int failed,
                           long downloadedBytes, long totalBytes, boolean hasCompleteSize, int percent) {
        this.total = total;
        this.completed = completed;
        this.active = active;
        this.paused = paused;
        this.failed = failed;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.hasCompleteSize = hasCompleteSize;
        this.percent = percent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadSummary)) {
            return false;
        }

        // Fields are checked in declaration order, and the method returns false at the first
        // difference.
        DownloadSummary summary = (DownloadSummary) other;
        if (this.total != summary.total) {
            return false;
        }
        if (this.completed != summary.completed) {
            return false;
        }
        if (this.active != summary.active) {
            return false;
        }
        if (this.paused != summary.paused) {
            return false;
        }
        if (this.failed != summary.failed) {
            return false;
        }
        if (this.downloadedBytes != summary.downloadedBytes) {
            return false;
        }
        if (this.totalBytes != summary.totalBytes) {
            return false;
        }
        if (this.hasCompleteSize != summary.hasCompleteSize) {
            return false;
        }
        return this.percent == summary.percent;
    }

    @Override
    public final int hashCode() {
        // Starts from total's hash times 31 and threads each later field through the mix helpers
        // with multiplier 31, innermost first: completed, active, paused, failed, downloadedBytes,
        // totalBytes, then hasCompleteSize. percent's hash is added at the end.
        return Integer.hashCode(this.percent)
                + HashUtils.mixBoolean(
                HashUtils.mixLong(
                        this.totalBytes,
                        HashUtils.mixLong(
                                this.downloadedBytes,
                                HashUtils.mixInt(
                                        this.failed,
                                        HashUtils.mixInt(this.paused, HashUtils.mixInt(this.active, HashUtils.mixInt(this.completed, Integer.hashCode(this.total) * 31, 31), 31), 31),
                                        31),
                                31),
                        31),
                31,
                this.hasCompleteSize);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DownloadSummary(total=");
        sb.append(this.total);
        sb.append(", completed=");
        sb.append(this.completed);
        sb.append(", active=");
        sb.append(this.active);
        sb.append(", paused=");
        sb.append(this.paused);
        sb.append(", failed=");
        sb.append(this.failed);
        sb.append(", downloadedBytes=");
        sb.append(this.downloadedBytes);
        sb.append(", totalBytes=");
        sb.append(this.totalBytes);
        sb.append(", hasCompleteSize=");
        sb.append(this.hasCompleteSize);
        sb.append(", percent=");
        // ViewUtils.appendIntAndString appends percent and the closing parenthesis to the builder
        // and returns the finished string.
        return ViewUtils.appendIntAndString(sb, this.percent, ")");
    }
}
