/*
 * An inclusive range from start to end, with value equality and a length that never goes negative.
 */
package app.playback;

import app.task.HashUtils;

public final class Slice {
    public final long end;
    public final long start;

    public Slice(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final long length() {
        // Both ends count, so start 10 and end 19 give 10. A reversed range such as start 5, end 3
        // gives -1, which is clamped to 0.
        long length = (this.end - this.start) + 1;
        if (length < 0) {
            length = 0;
        }
        return length;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Slice)) {
            return false;
        }
        Slice slice = (Slice) obj;
        return this.start == slice.start && this.end == slice.end;
    }

    public final int hashCode() {
        // Hashes start times 31 plus end, matching the start-then-end order used in equals.
        return Long.hashCode(this.end) + Long.hashCode(this.start) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Slice(start=");
        sb.append(this.start);
        sb.append(", end=");
        return HashUtils.appendLong(sb, this.end, ")");
    }
}
