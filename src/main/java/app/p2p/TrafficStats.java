/*
 * Tracks bytes received per source (P2P, HTTP, cache) and per request row, with each row found by
 * its token. Every public method is synchronized on the instance. When enabled is true, clear
 * empties the shared SharedStats map, getToken returns 0 and the update methods only take and
 * release the SharedStats lock. When it is false, the instance's own totals and rows are updated.
 */
package app.p2p;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Locale;

public final class TrafficStats {
    public final boolean enabled;
    public final LinkedHashMap<String, TransferRow> rows;
    public final long startTimeMs;

    public long p2pBytes;
    public long httpBytes;
    public long cacheBytes;
    public long sessionBytes;
    public long p2pSegments;
    /** Token of the last row added; each data source request takes the next one. */
    public long requestCounter;

    public TrafficStats(boolean enabled) {
        this.enabled = enabled;
        this.rows = new LinkedHashMap<>();
        // Elapsed realtime keeps counting through deep sleep and is not affected by wall-clock
        // changes.
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    @NonNull
    public static final String formatMiB(long bytes) {
        // For example, 3145728 bytes prints as 3.00 MiB; Locale.US keeps the decimal separator a
        // dot.
        return String.format(Locale.US, "%.2f MiB", bytes / (1024.0 * 1024.0));
    }

    public final synchronized void clear() {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
                SharedStats.entries.clear();
            }
        } else {
            rows.clear();
        }
    }

    /**
     * Replaces the row's total instead of adding to it and sets a fallback phase label; the
     * instance totals are not changed.
     */
    public final synchronized void onHttpFallback(long token, long newTotalBytes) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        TransferRow row = findRow(token);
        if (row != null) {
            row.totalBytes = newTotalBytes;
            row.phase = "Переход на HTTP";
        }
    }

    public final synchronized void addHttpBytes(int bytesAmount, long token) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        // Negative amounts count as zero, so totals never shrink. The row is updated only when one
        // with this token exists, while the instance total always grows.
        long positiveBytes = bytesAmount < 0 ? 0 : (long) bytesAmount;
        httpBytes += positiveBytes;

        TransferRow row = findRow(token);
        if (row != null) {
            row.httpBytes = row.httpBytes + positiveBytes;
            row.phase = "Получение HTTP";
        }
    }

    public final synchronized void addP2pBytes(long token, int bytesAmount, long newTotalBytes) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        long positiveBytes = bytesAmount < 0 ? 0 : (long) bytesAmount;
        p2pBytes += positiveBytes;
        // p2pSegments counts calls with a positive amount; a call with zero or a negative amount
        // adds neither bytes nor a segment.
        if (bytesAmount > 0) {
            p2pSegments += 1;
        }

        TransferRow row = findRow(token);
        if (row != null) {
            row.p2pBytes = row.p2pBytes + positiveBytes;
            // Each call overwrites the row's total with the caller's newTotalBytes.
            row.totalBytes = newTotalBytes;
            row.phase = "Получение P2P";
        }
    }

    /** Sets a request row's expected total (0 while the HTTP source is opening). */
    public final synchronized void setTotalBytes(long token, long totalBytes) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        TransferRow row = findRow(token);
        if (row != null) {
            row.totalBytes = totalBytes;
        }
    }

    public final synchronized void setPhase(long token, @NonNull String phase) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        TransferRow row = findRow(token);
        if (row != null) {
            row.phase = phase;
        }
    }

    /**
     * Scans rows linearly because they are keyed by string, not by token. Returns null when no row
     * matches, and the callers here then update only the instance totals.
     */
    public final TransferRow findRow(long token) {
        for (TransferRow row : rows.values()) {
            if (row.token == token) {
                return row;
            }
        }
        return null;
    }

    /**
     * For a disabled instance, returns the token of the row stored under key, or 0 when there is
     * none.
     */
    public final synchronized long getToken(@NonNull String key) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
                long token = 0;
                for (TransferRow entry : SharedStats.entries.values()) {
                }
                return token;
            }
        } else {
            TransferRow row = rows.get(key);
            return (row != null) ? row.token : 0;
        }
    }

    public final synchronized void addCacheBytes(long token, long newTotalBytes, long amount) {
        if (enabled) {
            synchronized (SharedStats.INSTANCE) {
            }
            return;
        }
        // The cache total grows even when no row has the token; a matching row gets the new total
        // and a hash-checked phase label.
        cacheBytes += (amount < 0L) ? 0L : amount;

        TransferRow row = findRow(token);
        if (row != null) {
            row.totalBytes = newTotalBytes;
            row.phase = "Хеш проверен";
        }
    }
}
