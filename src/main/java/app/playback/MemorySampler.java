/*
 * Runnable that samples process memory and publishes the result as a Snapshot in
 * MemoryStats.latestSnapshot. It reads the device RAM state from AppHelpers, JVM heap figures from
 * Runtime, the native malloc size, and the summary stats and total PSS from Debug.MemoryInfo. From
 * these it builds a six-line text in MiB for people to read and a semicolon-separated report in
 * raw bytes. The Exo block counts and elapsedMs come from the caller and are passed through
 * unchanged. MemoryStats.sampling is cleared on both success and failure, and any exception
 * silently drops the sample.
 */
package app.playback;

import android.content.Context;
import android.os.Debug;

import app.lift.util.AppHelpers;

public final class MemorySampler implements Runnable {
    public final Context context;
    /**
     * Caller-supplied time stored in the Snapshot; the report carries its own wall-clock stamp
     * taken during sampling.
     */
    public final long elapsedMs;
    /**
     * Byte counts that are only printed; the text marks them as already part of the heap figures.
     */
    public final long exoActiveBlocks;
    public final long exoTargetBlocks;

    /**
     * j, j2 and j3 map to exoActiveBlocks, exoTargetBlocks and elapsedMs in that order.
     */
    public MemorySampler(Context context, long j, long j2, long j3) {
        this.context = context;
        this.exoActiveBlocks = j;
        this.exoTargetBlocks = j2;
        this.elapsedMs = j3;
    }

    @Override
    public final void run() {
        Context context = this.context;
        long exoActiveBlocks = this.exoActiveBlocks;
        long exoTargetBlocks = this.exoTargetBlocks;
        long elapsedMs = this.elapsedMs;
        try {
            long nowMs;
            NativePlayerMemorySnapshot memoryState = AppHelpers.getMemoryState(context);
            Runtime runtime = Runtime.getRuntime();
            // Used heap is allocated heap minus its free part. For example, a total of 64 MiB with
            // 16 MiB free gives 48 MiB used.
            long usedBytes = runtime.totalMemory() - runtime.freeMemory();
            long maxBytes = runtime.maxMemory();
            long nativeHeapSize = android.os.Debug.getNativeHeapAllocatedSize();
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            Long summaryJavaHeap = MemoryStats.getSummaryStat(memInfo, "java-heap");
            Long summaryNativeHeap = MemoryStats.getSummaryStat(memInfo, "native-heap");
            Long summaryGraphics = MemoryStats.getSummaryStat(memInfo, "graphics");
            Long summaryCode = MemoryStats.getSummaryStat(memInfo, "code");
            Long summaryStack = MemoryStats.getSummaryStat(memInfo, "stack");
            Long summaryPrivateOther = MemoryStats.getSummaryStat(memInfo, "private-other");
            Long summarySystem = MemoryStats.getSummaryStat(memInfo, "system");

            // getTotalPss reports kilobytes, so it is scaled by 1024 to match the other byte
            // values.
            long totalPssBytes = ((long) memInfo.getTotalPss()) * 1024;

            // The value is clamped at zero so the headroom line never shows a negative figure.
            long heapHeadroomBytes = maxBytes - usedBytes;
            if (heapHeadroomBytes < 0) {
                heapHeadroomBytes = 0;
            }
            // Joined with newlines, with no prefix, postfix or truncation (limit -1), giving six
            // lines. Any summary stat that is missing prints as n/a through formatMiB.
            String text = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOf(new String[]{
                    "RAM: total=" + MemoryStats.formatMiB(memoryState.ramTotalBytes)
                            + " / free=" + MemoryStats.formatMiB(memoryState.ramAvailableBytes)
                            + " MiB; profile=" + memoryState.memoryMode.value,

                    "heap: " + MemoryStats.formatMiB(usedBytes)
                            + " / " + MemoryStats.formatMiB(maxBytes)
                            + " MiB; headroom=" + MemoryStats.formatMiB(heapHeadroomBytes) + " MiB",

                    "native malloc: " + MemoryStats.formatMiB(nativeHeapSize)
                            + " MiB; process PSS=" + MemoryStats.formatMiB(totalPssBytes) + " MiB",

                    "Exo active blocks: " + MemoryStats.formatMiB(exoActiveBlocks)
                            + " / target " + MemoryStats.formatMiB(exoTargetBlocks)
                            + " MiB (part of heap)",

                    "private: Java=" + MemoryStats.formatMiB(summaryJavaHeap)
                            + " / native=" + MemoryStats.formatMiB(summaryNativeHeap)
                            + " / graphics=" + MemoryStats.formatMiB(summaryGraphics) + " MiB",

                    "private: code=" + MemoryStats.formatMiB(summaryCode)
                            + " / stack=" + MemoryStats.formatMiB(summaryStack)
                            + " / other=" + MemoryStats.formatMiB(summaryPrivateOther)
                            + " MiB; system PSS=" + MemoryStats.formatMiB(summarySystem) + " MiB"}),
                    "\n", "", "", -1, "...", null);
            nowMs = System.currentTimeMillis();

            // Missing summary stats are written as -1 here rather than n/a, so every value in the
            // report stays numeric.
            String report = "sample_time_ms=" + nowMs
                    + "; heap_used=" + usedBytes
                    + "; heap_max=" + maxBytes
                    + "; native_alloc=" + nativeHeapSize
                    + "; pss=" + totalPssBytes
                    + "; exo_active=" + exoActiveBlocks
                    + "; exo_target=" + exoTargetBlocks
                    + "; java_private=" + (summaryJavaHeap != null ? summaryJavaHeap.longValue() : -1L)
                    + "; native_private=" + (summaryNativeHeap != null ? summaryNativeHeap.longValue() : -1L)
                    + "; graphics=" + (summaryGraphics != null ? summaryGraphics.longValue() : -1L)
                    + "; code=" + (summaryCode != null ? summaryCode.longValue() : -1L)
                    + "; stack=" + (summaryStack != null ? summaryStack.longValue() : -1L)
                    + "; private_other=" + (summaryPrivateOther != null ? summaryPrivateOther.longValue() : -1L)
                    + "; system_pss=" + (summarySystem != null ? summarySystem.longValue() : -1L);
            MemoryStats.latestSnapshot = new Snapshot(elapsedMs, text, report);
        } catch (Throwable th) {
            MemoryStats.sampling.set(false);
            return;
        }
        MemoryStats.sampling.set(false);
    }
}
