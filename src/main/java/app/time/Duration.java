/*
 * Packs a duration into one long, with the lowest bit telling the form. In plus, a low bit of 0
 * means the upper bits hold nanoseconds. DurationUtils.encodeRaw sets a low bit of 1 for
 * millisecond values. INFINITE and NEG_INFINITE are the millisecond encodings of plus and minus
 * 2^62 - 1, so INFINITE equals Long.MAX_VALUE.
 */
package app.time;

public abstract class Duration implements Comparable {

    public static final int ZERO;
    public static final long INFINITE;
    public static final long NEG_INFINITE;

    static {
        ZERO = 0;
        // Reading VERSION makes ThreadLocalCache's static initializer run before these constants
        // are built.
        int version = ThreadLocalCache.VERSION;
        INFINITE = DurationUtils.encodeRaw(4611686018427387903L);
        NEG_INFINITE = DurationUtils.encodeRaw(-4611686018427387903L);
    }

    // Adds a nanosecond amount to a millisecond amount and encodes the sum.
    public static final long plus(long millis, long nanos) {
        long nanosPerMilli = 1000000;
        // Integer division moves whole milliseconds out of nanos. For example, millis 5 and nanos
        // 2_500_000 give 2 and a sum of 7.
        long nanosAsMillis = nanos / nanosPerMilli;
        long sumMillis = millis + nanosAsMillis;
        // In this range sumMillis times one million stays below 2^62, so the nanosecond value
        // survives the shift left by one.
        if (-4611686018426L <= sumMillis && sumMillis < 4611686018427L) {
            int version = ThreadLocalCache.VERSION;
            // The shift binds last. Continuing the example, (7_000_000 + 500_000) << 1 gives
            // 15_000_000 with a low bit of 0.
            return sumMillis * nanosPerMilli + (nanos - nanosAsMillis * nanosPerMilli) << 1;
        }
        return DurationUtils.encodeRaw(android.support.v4.media.session.b_2.q(sumMillis, -4611686018427387903L, 4611686018427387903L));
    }

    public static final boolean isInfinite(long value) {
        return value == INFINITE || value == NEG_INFINITE;
    }
}
