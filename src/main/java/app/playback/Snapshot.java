/*
 * Immutable memory sample made of a caller-given elapsed time, a multi-line readable text and a
 * machine-readable report. MemorySampler builds it and publishes it through
 * MemoryStats.latestSnapshot.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class Snapshot {
    public final long elapsedMs;
    public final String report;
    public final String text;

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Snapshot)) return false;

        Snapshot other = (Snapshot) obj;
        return this.elapsedMs == other.elapsedMs
                && Intrinsics.areEqual(this.text, other.text)
                && Intrinsics.areEqual(this.report, other.report);
    }

    public int hashCode() {
        int result = Long.hashCode(this.elapsedMs);
        result = 31 * result + this.text.hashCode();
        result = 31 * result + this.report.hashCode();
        return result;
    }

    public String toString() {
        return "Snapshot(elapsedMs=" + this.elapsedMs
                + ", text=" + this.text
                + ", report=" + this.report + ")";
    }

    /**
     * text and report are checked as non-null here, which lets hashCode call them without guards.
     */
    public Snapshot(long elapsedMs, String text2, String report2) {
        Intrinsics.checkNotNullParameter(text2, "text");
        Intrinsics.checkNotNullParameter(report2, "report");
        this.elapsedMs = elapsedMs;
        this.text = text2;
        this.report = report2;
    }
}
