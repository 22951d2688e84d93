/*
 * Immutable value pairing a stream-key flag with a maximum key count, with value-based equals,
 * hashCode and toString over both fields.
 */
package app.download;

public final class ExactSelectionResult {
    public final boolean requiresStreamKeys;
    public final int maximumStreamKeyCount;

    /**
     * The parameter order is count first, then flag, which is the reverse of the field declaration
     * order.
     */
    public ExactSelectionResult(int maximumStreamKeyCount, boolean requiresStreamKeys) {
        this.requiresStreamKeys = requiresStreamKeys;
        this.maximumStreamKeyCount = maximumStreamKeyCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExactSelectionResult)) return false;
        ExactSelectionResult o = (ExactSelectionResult) other;
        return this.requiresStreamKeys == o.requiresStreamKeys
                && this.maximumStreamKeyCount == o.maximumStreamKeyCount;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode is 1231 for true and 1237 for false, so true with count 4 hashes to
        // 1231 * 31 + 4 = 38165.
        int r = Boolean.hashCode(this.requiresStreamKeys);
        return Integer.hashCode(this.maximumStreamKeyCount) + r * 31;
    }

    @Override
    public final String toString() {
        return "ExactSelectionResult(requiresStreamKeys=" + requiresStreamKeys
                + ", maximumStreamKeyCount=" + maximumStreamKeyCount + ")";
    }
}
