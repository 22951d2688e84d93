/*
 * Aggregates catalog performance numbers and logs one line about once a second under the
 * "LiftCatalogPerf" tag. Work timings arrive through recordSample into twelve buckets of count,
 * sum and max, guarded by this object's lock. Stage maxima go in through recordStageMax. The
 * report snapshots and clears the buckets and joins them with the stage maxima, the frame,
 * slow-frame and dropped-report counters, and the host probe's view state. It then resets the
 * counters. The repeating post needs handler assigned first, and it stops once the host's stats
 * field no longer refers to this object.
 */
package app.cards;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class FrameStats {
    public final FrameMetricsListener frameCallback;
    public int frameCount;
    /**
     * Despite the Ms names, maxMs and sumsMs hold nanoseconds: recordSample adds raw durations and
     * report formats them with formatMs.
     */
    public final long[] maxMs = new long[12];
    public final long[] counts = new long[12];
    public final long[] sumsMs = new long[12];
    public final CatalogPerfProbe host;
    public long lastReportMs = SystemClock.uptimeMillis();
    public Handler handler;
    public final long[] stageMaxMs = new long[9];
    public Runnable postHelper;
    public int slowFrames;
    public final HandlerThread thread = new HandlerThread("LiftCatalogPerf");
    public int droppedReports;
    public final long vsyncPeriodNs;

    public FrameStats(CatalogPerfProbe host) {
        this.host = host;
        Display display = host.window.getDecorView().getDisplay();
        // Falls back to 60 Hz when there is no display or its rate is not positive. For example,
        // 60 Hz gives a vsync period of 16,666,666 ns after truncation.
        float refreshRate = 60.0f;
        if (display != null) {
            float displayRate = display.getRefreshRate();
            Float value = displayRate > 0.0f ? Float.valueOf(displayRate) : null;
            if (value != null) {
                refreshRate = value;
            }
        }
        this.vsyncPeriodNs = (long) (1.0E9 / refreshRate);
        this.frameCallback = new FrameMetricsListener(this);
        // Reports once a second on the stats thread for as long as these stats stay attached.
        this.postHelper = () -> {
            if (host.stats == this) {
                report();
                // Reposts itself through the field, so getHandler must find handler assigned or it
                // throws.
                getHandler().postDelayed(this.postHelper, 1000L);
            }
        };
    }

    /**
     * Keeps a per-stage maximum in nanoseconds. Negative durations are ignored.
     */
    public void recordStageMax(int stage, long durationNs) {
        if (durationNs >= 0) {
            this.stageMaxMs[stage] = Math.max(this.stageMaxMs[stage], durationNs);
        }
    }

    public Handler getHandler() {
        Handler h = this.handler;
        if (h != null) {
            return h;
        }
        // Thrown whenever handler was never assigned; the throw after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("handler");
        throw null;
    }

    /**
     * Bucket indices follow the report labels: 0 to 3 are create, bind, favorites and attach, then
     * 4 focus changes, 5 deferred releases, 6 reattach reuse, 7 page appends, and 8 to 11 the up_
     * counters. RefreshTask, for instance, times favorites binding into bucket 2.
     */
    public synchronized void recordSample(int bucket, long durationNs) {
        long[] jArr = this.counts;
        jArr[bucket] = jArr[bucket] + 1;
        long[] jArr2 = this.sumsMs;
        jArr2[bucket] = jArr2[bucket] + durationNs;
        this.maxMs[bucket] = Math.max(this.maxMs[bucket], durationNs);
    }

    public void report() {
        String str;
        long now = SystemClock.uptimeMillis();
        // The window length is measured from the previous call, even if that call returned early
        // without logging.
        long periodMs = now - this.lastReportMs;
        this.lastReportMs = now;
        // Copy and clear happen in one locked step, so a sample recorded meanwhile lands wholly in
        // this window or the next.
        long[][] snapshot = new long[3][];
        synchronized (this) {
            snapshot[0] = Arrays.copyOf(this.counts, this.counts.length);
            snapshot[1] = Arrays.copyOf(this.sumsMs, this.sumsMs.length);
            snapshot[2] = Arrays.copyOf(this.maxMs, this.maxMs.length);
            Arrays.fill(this.counts, 0L);
            Arrays.fill(this.sumsMs, 0L);
            Arrays.fill(this.maxMs, 0L);
        }
        // Nothing to report when no frame and no counted work happened, unless focus is still pending.
        if (this.frameCount == 0) {
            int index = 0;
            // The loop stops at the first non-zero count. If none is found and no focus is
            // pending, the method returns, which also skips the counter and stage-max resets at
            // the end.
            while (true) {
                if (index >= snapshot[0].length) {
                    if (!this.host.pendingFocus) {
                        return;
                    }
                    break;
                } else if (snapshot[0][index] != 0) {
                    break;
                } else {
                    index++;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("window_ms=" + periodMs + " frames=" + this.frameCount + " slow=" + this.slowFrames + " reports_dropped=" + this.droppedReports);
        sb.append(" total_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[0]) + " layout_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[1]));
        sb.append(" draw_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[2]) + " sync_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[3]));
        sb.append(" issue_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[4]) + " swap_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[5]));
        sb.append(" delay_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[6]) + " animation_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[7]));
        // The GPU stage, index 8, is logged only on API 31 and later.
        if (Build.VERSION.SDK_INT >= 31) {
            sb.append(" gpu_max_ms=" + CatalogPerfProbe.formatMs(this.stageMaxMs[8]));
        }
        // Buckets 0 to 3 print count, sum and max. The later buckets print only the counts, or the
        // count and max, each one uses.
        String[] workNames = {"create", "bind", "favorites", "attach"};
        int i = 0;
        while (i < 4) {
            String name = workNames[i];
            sb.append(" " + name + "_n=" + snapshot[0][i] + " " + name + "_sum_ms=" + CatalogPerfProbe.formatMs(snapshot[1][i]) + " " + name + "_max_ms="
                    + CatalogPerfProbe.formatMs(snapshot[2][i]));
            i++;
        }
        // Counts print raw, while sums and maxima are nanoseconds formatted as milliseconds. Host
        // fields are read without the lock, as their current values.
        str = sb.append(" focus_changes=" + snapshot[0][4] + " scroll=" + this.host.scrollPosition + " visible=" + this.host.firstVisible + ".." + this.host.lastVisible + " cols=" + this.host.columns + " attached=" + this.host.attachedCount + " pending_focus=" + this.host.pendingFocus).append(" page_append_n=" + snapshot[0][7] + " page_append_max_ms=" + CatalogPerfProbe.formatMs(snapshot[2][7])).append(" up_visible=" + snapshot[0][8] + " up_edge=" + snapshot[0][9] + " up_pending=" + snapshot[0][10]).append(" up_favorite=" + snapshot[0][11] + " up_favorite_max_ms=" + CatalogPerfProbe.formatMs(snapshot[2][11])).append(" focus=" + this.host.focusName + " focus_pos=" + this.host.focusPosition).append(" deferred_release_n=" + snapshot[0][5] + " reattach_reuse_n=" + snapshot[0][6]).toString();
        // Frame counters and stage maxima are reset outside the lock, only after a line has been
        // built.
        this.frameCount = 0;
        this.slowFrames = 0;
        this.droppedReports = 0;
        Arrays.fill(this.stageMaxMs, 0L);
        Log.i("LiftCatalogPerf", str);
    }
}
