/*
 * Feeds each frame's timings into a shared FrameStats. It counts frames and dropped reports,
 * counts frames that run past their deadline, and records per-stage maxima in slots 0 to 8 through
 * recordStageMax. Slot 8 and the deadline are read only on API 31 and later.
 */
package app.cards;

import android.os.Build;
import android.view.FrameMetrics;
import android.view.Window;

public final class FrameMetricsListener implements Window.OnFrameMetricsAvailableListener {
    public final FrameStats collector;

    public FrameMetricsListener(FrameStats frameStats) {
        this.collector = frameStats;
    }

    @Override
    public final void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCount) {
        Long deadline;
        FrameStats frameStats = this.collector;
        frameStats.frameCount++;
        frameStats.droppedReports += dropCount;
        // Metric 8 is FrameMetrics.TOTAL_DURATION in nanoseconds. Metric 13 is DEADLINE, available
        // from API 31; a non-positive value falls back to vsyncPeriodNs.
        long metric = frameMetrics.getMetric(8);
        if (Build.VERSION.SDK_INT >= 31) {
            long metric2 = frameMetrics.getMetric(13);
            deadline = metric2 > 0 ? Long.valueOf(metric2) : null;
        } else {
            deadline = null;
        }
        // Frames over the reported deadline (or the vsync period when none is reported) count as slow.
        if (metric > (deadline != null ? deadline.longValue() : frameStats.vsyncPeriodNs)) {
            frameStats.slowFrames++;
        }
        // Slots hold total, layout/measure, draw, sync, command issue, swap buffers, unknown
        // delay, animation, and on API 31+ GPU duration, in that order.
        frameStats.recordStageMax(0, metric);
        frameStats.recordStageMax(1, frameMetrics.getMetric(3));
        frameStats.recordStageMax(2, frameMetrics.getMetric(4));
        frameStats.recordStageMax(3, frameMetrics.getMetric(5));
        frameStats.recordStageMax(4, frameMetrics.getMetric(6));
        frameStats.recordStageMax(5, frameMetrics.getMetric(7));
        frameStats.recordStageMax(6, frameMetrics.getMetric(0));
        frameStats.recordStageMax(7, frameMetrics.getMetric(2));
        if (Build.VERSION.SDK_INT >= 31) {
            frameStats.recordStageMax(8, frameMetrics.getMetric(12));
        }
    }
}
