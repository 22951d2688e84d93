/*
 * Immutable value record of one app-update download's status: a DownloadState, an optional
 * percent, the download id, bytes so far, a numeric reason and two mirror flags. The mask
 * constructor fills in defaults and then delegates to the full constructor. Equality, hashing and
 * toString all cover the same seven fields.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class AppUpdateDownloadSnapshot {
    public final long downloadId;
    public final long downloadedBytes;
    public final boolean mirrorsExhausted;
    public final Integer progressPercent;
    public final int reason;
    public final DownloadState state;
    public final boolean switchingMirror;

    /**
     * The state must be non-null and is checked here. progressPercent may be null, and both equals
     * and hashCode handle that case.
     */
    public AppUpdateDownloadSnapshot(DownloadState state, Integer progressPercent, long downloadId, long downloadedBytes, int reason, boolean switchingMirror, boolean mirrorsExhausted) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
        this.progressPercent = progressPercent;
        this.downloadId = downloadId;
        this.downloadedBytes = downloadedBytes;
        this.reason = reason;
        this.switchingMirror = switchingMirror;
        this.mirrorsExhausted = mirrorsExhausted;
    }

    // Bits of mask select defaults; mirrorsExhausted is true unless bit 0x40 is set
    public AppUpdateDownloadSnapshot(DownloadState state, Integer progressPercent, long downloadId, long downloadedBytes, int reason, boolean switchingMirror, int mask) {
        // Example: mask 12 (bits 4 and 8) gives downloadId -1 and downloadedBytes 0 but keeps
        // reason and switchingMirror, and because bit 64 is clear mirrorsExhausted becomes true.
        // Bits 1 and 2 are not read, so state and progressPercent always come from the arguments.
        this(state, progressPercent, (mask & 4) != 0 ? -1L : downloadId, (mask & 8) != 0 ? 0L : downloadedBytes, (mask & 16) != 0 ? 0 : reason, (mask & 32) != 0 ? false : switchingMirror, (mask & 64) == 0);
    }

    public String toString() {
        return "AppUpdateDownloadSnapshot(state=" + this.state + ", progressPercent=" + this.progressPercent + ", downloadId=" + this.downloadId + ", downloadedBytes=" + this.downloadedBytes + ", reason=" + this.reason + ", switchingMirror=" + this.switchingMirror + ", mirrorsExhausted=" + this.mirrorsExhausted + ")";
    }

    public int hashCode() {
        // Each field is folded in with a multiply-by-31 chain, using the HashUtils helpers for the
        // long, int and boolean fields. A null progressPercent contributes 0, and the last flag is
        // added without a further multiply.
        int result = this.state.hashCode() * 31;
        Integer progress = this.progressPercent;
        int result2 = (result + (progress == null ? 0 : progress.hashCode())) * 31;
        int result3 = HashUtils.combineLong(this.downloadId, result2, 31);
        int result4 = HashUtils.combineLong(this.downloadedBytes, result3, 31);
        int result5 = HashUtils.combineBoolean(HashUtils.combineInt(this.reason, result4, 31), 31, this.switchingMirror);
        return Boolean.hashCode(this.mirrorsExhausted) + result5;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppUpdateDownloadSnapshot)) {
            return false;
        }
        AppUpdateDownloadSnapshot appUpdateDownloadSnapshot = (AppUpdateDownloadSnapshot) obj;
        // State is compared by reference, which is enough for enum constants. progressPercent is
        // compared null-safely.
        return this.state == appUpdateDownloadSnapshot.state && Intrinsics.areEqual(this.progressPercent, appUpdateDownloadSnapshot.progressPercent) && this.downloadId == appUpdateDownloadSnapshot.downloadId && this.downloadedBytes == appUpdateDownloadSnapshot.downloadedBytes && this.reason == appUpdateDownloadSnapshot.reason && this.switchingMirror == appUpdateDownloadSnapshot.switchingMirror && this.mirrorsExhausted == appUpdateDownloadSnapshot.mirrorsExhausted;
    }
}
