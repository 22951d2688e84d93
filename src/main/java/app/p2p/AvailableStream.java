/*
 * Describes one stream offer by type, level and the sequence numbers it holds, and answers whether
 * a request for a type, level and sequence number can be served from it. equals, hashCode and
 * toString treat it as a value over all three fields.
 */
package app.p2p;

import java.util.Set;

public final class AvailableStream {
    public final String type;
    public final double level;
    public final Set<Integer> sequenceNumbers;

    public AvailableStream(
            final String type,
            final double level,
            final Set<Integer> sequenceNumbers
    ) {
        super();
        this.type = type;
        this.level = level;
        this.sequenceNumbers = sequenceNumbers;
    }

    /**
     * This check is looser than equals: type ignores case and level may differ by up to 0.0001. So
     * a stream at level 1.5 matches a request for 1.50005, while two streams at those two levels
     * are not equal.
     */
    public final boolean matches(final String requestType, final double requestLevel, final int sequenceNumber) {
        return this.type.equalsIgnoreCase(requestType)
                && Math.abs(this.level - requestLevel) <= 0.0001
                && this.sequenceNumbers.contains(sequenceNumber);
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AvailableStream)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.type, ((AvailableStream) other).type)) {
            return false;
        }
        if (Double.compare(this.level, ((AvailableStream) other).level) != 0) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.sequenceNumbers, ((AvailableStream) other).sequenceNumbers);
    }

    @Override
    public final int hashCode() {
        int result = this.type.hashCode() * 31;
        result = (result + Double.hashCode(this.level)) * 31;
        return result + this.sequenceNumbers.hashCode();
    }

    @Override
    public final String toString() {
        return "AvailableStream(type=" + this.type + ", level=" + this.level + ", sequenceNumbers="
            + this.sequenceNumbers + ")";
    }
}
