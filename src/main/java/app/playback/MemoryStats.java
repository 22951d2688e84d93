/*
 * Shared state and helpers for memory sampling: a single-thread executor, an atomic in-progress
 * flag, the time of the last sample and the latest Snapshot that MemorySampler publishes. Volatile
 * fields let other threads see these values without locking. The helpers format byte counts as MiB
 * and read Debug.MemoryInfo summary stats in bytes.
 */
package app.playback;

import android.os.Debug;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;

public abstract class MemoryStats {

    private static final long SAMPLE_COOLDOWN_MS = 10000;
    public static final AtomicBoolean sampling = new AtomicBoolean(false);
    /**
     * Starts one full cooldown (10000 ms) before zero.
     */
    public static volatile long lastSampleTimeMs = -SAMPLE_COOLDOWN_MS;

    public static volatile Snapshot latestSnapshot;

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory(3)
    );

    public static String formatMiB(java.lang.Long bytes) {
        if (bytes == null) {
            return "n/a";
        }
        // For example, 52428800 bytes divided by 1048576 gives 50.0. Locale.US makes the decimal
        // separator a dot.
        return String.format(Locale.US, "%.1f", bytes / 1048576.0);
    }

    public static final java.lang.Long getSummaryStat(Debug.MemoryInfo info, String name) {
        // В Debug.MemoryInfo summary-поля хранятся в килобайтах.
        String raw =
                info.getMemoryStat("summary." + name
                );

        if (raw == null) {
            return null;
        }

        // Non-numeric text yields null instead of an exception, and a value of 2048 becomes
        // 2097152 bytes.
        java.lang.Long kb = StringsKt.toLongOrNull(
                raw
        );

        return kb == null
                ? null
                : kb * 1024;
    }

}
