/*
 * Mutable progress record for one request: a fixed token and URL, plus a phase label and the P2P,
 * HTTP and expected total byte counts. equals and hashCode cover every field, including the
 * mutable ones, so a row's hash changes as its counters grow.
 */
package app.p2p;

import androidx.annotation.NonNull;

import app.task.HashUtils;

import java.util.Objects;

public final class TransferRow {
    public final long token;
    public final String url;

    public String phase;
    public long p2pBytes;
    public long httpBytes;
    public long totalBytes;

    /**
     * A new row starts with a fixed initial phase label and all byte counts at zero.
     */
    public TransferRow(long token, @NonNull String url) {
        this.token = token;
        this.url = url;
        this.phase = "Подготовка";
        this.p2pBytes = 0;
        this.httpBytes = 0;
        this.totalBytes = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransferRow)) return false;
        TransferRow row = (TransferRow) o;
        return token == row.token
                && Objects.equals(url, row.url)
                && Objects.equals(phase, row.phase)
                && p2pBytes == row.p2pBytes
                && httpBytes == row.httpBytes
                && totalBytes == row.totalBytes;
    }

    @Override
    public int hashCode() {
        // Folds url, token, phase, p2pBytes, httpBytes and totalBytes in that order with
        // multiplier 31. url is dereferenced directly, so a null url throws here, while equals
        // accepts it.
        int result = url.hashCode() * 31;
        int tokenHash = HashUtils.hashLong(token, result, 31);
        int phaseHash = HashUtils.hashString(phase, tokenHash, 31);
        int p2pHash = HashUtils.hashLong(p2pBytes, phaseHash, 31);
        int httpHash = HashUtils.hashLong(httpBytes, p2pHash, 31);
        return Long.hashCode(totalBytes) + httpHash;
    }

    @NonNull
    @Override
    public String toString() {
        return "Row(url=" + url + ", token=" + token + ", phase=" + phase +
                ", p2p=" + p2pBytes + ", http=" + httpBytes + ", total=" + totalBytes + ")";
    }
}
