/*
 * Immutable description of a piece range within a segment: the segment key, its chunk count and
 * file size, the first and last range indexes, and the range size. It behaves as a value type, so
 * two headers are equal only when all six fields are equal. hashCode combines the same fields in
 * the same order.
 */
package app.p2p;

public final class PieceHeader {
    public final SegmentKey segment;
    public final int chunksCount;
    public final long fileSize;
    public final int rangeStart;
    public final int rangeEnd;
    public final long rangeSize;

    public PieceHeader(
            final SegmentKey segment,
            final int chunksCount,
            final long fileSize,
            final int rangeStart,
            final int rangeEnd,
            final long rangeSize
    ) {
        super();
        this.segment = segment;
        this.chunksCount = chunksCount;
        this.fileSize = fileSize;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.rangeSize = rangeSize;
    }

    @Override
    public final boolean equals(final Object other) {
        // An identity match skips the field checks. segment is compared null-safely and the five
        // numbers with ==.
        if (this == other) {
            return true;
        }
        if (!(other instanceof PieceHeader)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.segment, ((PieceHeader) other).segment)) {
            return false;
        }
        if (this.chunksCount != ((PieceHeader) other).chunksCount) {
            return false;
        }
        if (this.fileSize != ((PieceHeader) other).fileSize) {
            return false;
        }
        if (this.rangeStart != ((PieceHeader) other).rangeStart) {
            return false;
        }
        if (this.rangeEnd != ((PieceHeader) other).rangeEnd) {
            return false;
        }
        return this.rangeSize == ((PieceHeader) other).rangeSize;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold. Unlike equals, it dereferences segment, so a header
        // with a null segment cannot be hashed.
        int result = this.segment.hashCode() * 31;
        result = (result + Integer.hashCode(this.chunksCount)) * 31;
        result = (result + Long.hashCode(this.fileSize)) * 31;
        result = (result + Integer.hashCode(this.rangeStart)) * 31;
        result = (result + Integer.hashCode(this.rangeEnd)) * 31;
        return result + Long.hashCode(this.rangeSize);
    }

    @Override
    public final String toString() {
        // The printed name is NativeP2pPieceHeader, not the class name.
        return "NativeP2pPieceHeader(segment=" + this.segment + ", chunksCount=" + this.chunksCount
            + ", fileSize=" + this.fileSize + ", rangeStart=" + this.rangeStart + ", rangeEnd="
            + this.rangeEnd + ", rangeSize=" + this.rangeSize + ")";
    }
}
