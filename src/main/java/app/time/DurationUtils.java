package app.time;

import app.checks.Intrinsics;

/**
 * Builds the encoded long duration values and converts between Franchise units through their
 * timeUnit fields.
 */
public abstract class DurationUtils {
    public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /**
     * When i is below 10 a '0' goes into sb, and i itself is always appended to sb2.
     */
    public static final void appendPadded(StringBuilder sb, StringBuilder sb2, int i) {
        if (i < 10) {
            sb.append('0');
        }
        sb2.append(i);
    }

    public static final long convert(long value, Franchise sourceUnit, Franchise targetUnit) {
        Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
        Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit);
    }

    public static final long encodeRaw(long value) {
        int zero = Duration.ZERO;
        int version = ThreadLocalCache.VERSION;
        // Shifts left and sets the low bit to 1, the form fromLong uses for millisecond amounts.
        // For example, 3 becomes 7.
        return (value << 1) + 1;
    }

    /**
     * Encodes value as nanoseconds with a low bit of 0 when it fits under the nanosecond limit
     * 4611686018426999999 expressed in unit. Otherwise it converts to milliseconds and encodes
     * with a low bit of 1. For example, if unit turns 3 into 3_000_000 nanoseconds, the result is
     * 6_000_000.
     */
    public static final long fromLong(long value, Franchise unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        long convert = convert(4611686018426999999L, Franchise.NANOSECONDS, unit);
        if (-convert <= value && value <= convert) {
            long encoded = convert(value, unit, Franchise.NANOSECONDS) << 1;
            int zero = Duration.ZERO;
            int version = ThreadLocalCache.VERSION;
            return encoded;
        }
        Franchise milliseconds = Franchise.MILLISECONDS;
        Intrinsics.checkNotNullParameter(milliseconds, "targetUnit");
        return encodeRaw(android.support.v4.media.session.b_2.q(milliseconds.timeUnit.convert(value, unit.timeUnit), -4611686018427387903L, 4611686018427387903L));
    }
}
