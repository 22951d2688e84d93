/*
 * Result of findWindow: an inclusive span of segment indices, the already loaded bytes of the
 * first segment, and the time span covered, handed unchanged to streamWindow.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;

public final class SegmentWindow {
    /**
     * When last is below first, Mp4Source's streamWindow sends only the init segment and a
     * completion message.
     */
    public final int first;
    public final int last;
    public final byte[] firstData;
    /**
     * These are times, not byte offsets. start is the first segment's start, so it can come before
     * the requested time, and end is capped at the source duration.
     */
    public final double start;
    public final double end;

    public SegmentWindow(int first, int last, byte[] firstData, double start, double end) {
        this.first = first;
        this.last = last;
        this.firstData = firstData;
        this.start = start;
        this.end = end;
    }

    public final double getEnd() {
        return this.end;
    }

    public final double getStart() {
        return this.start;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof SegmentWindow)) {
            return false;
        }
        if(this.first != ((SegmentWindow)other).first) {
            return false;
        }
        if(this.last != ((SegmentWindow)other).last) {
            return false;
        }
        // Compares the arrays by reference while hashCode hashes their contents. The same
        // reference still gives the same hash.
        if(!Intrinsics.areEqual(this.firstData, ((SegmentWindow)other).firstData)) {
            return false;
        }
        if(Double.compare(this.start, ((SegmentWindow)other).start) != 0) {
            return false;
        }
        return Double.compare(this.end, ((SegmentWindow)other).end) == 0;
    }

    @Override
    public final int hashCode() {
        int firstHash = Integer.hashCode(this.first);
        int lastHash = Integer.hashCode(this.last);
        int dataHash = Arrays.hashCode(this.firstData);
        int startHash = Double.hashCode(this.start);
        int endHash = Double.hashCode(this.end);
        return (((firstHash * 0x1F + lastHash) * 0x1F + dataHash) * 0x1F + startHash) * 0x1F + endHash;
    }

    @Override
    public final String toString() {
        // Prints every byte of firstData, so the text grows with the segment size.
        String data = Arrays.toString(this.firstData);
        StringBuilder sb = new StringBuilder();
        sb.append("Window(first=");
        sb.append(this.first);
        sb.append(", last=");
        sb.append(this.last);
        sb.append(", firstData=");
        sb.append(data);
        sb.append(", start=");
        sb.append(this.start);
        sb.append(", end=");
        sb.append(this.end);
        sb.append(")");
        return sb.toString();
    }
}
