/*
 * Immutable start and end of a requested time span, which Mp4Source compares against segment times
 * and getDuration.
 */
package app.media;

public final class Range {
    public final double start;
    public final double end;

    /**
     * start is not checked against end. Mp4Source keeps its end lookup no earlier than start.
     */
    public Range(double start, double end) {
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
        if(!(other instanceof Range)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // Double.hashCode below.
        if(Double.compare(this.start, ((Range)other).start) != 0) {
            return false;
        }
        return Double.compare(this.end, ((Range)other).end) == 0;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.start) * 0x1F + Double.hashCode(this.end);
    }

    @Override
    public final String toString() {
        return "Range(start=" + this.start + ", end=" + this.end + ")";
    }
}
