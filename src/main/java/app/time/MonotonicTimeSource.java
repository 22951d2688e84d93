/*
 * Single shared TimeSource whose markNow is delegated to TimeSourceProvider.DEFAULT_SOURCE.
 */
package app.time;

public final class MonotonicTimeSource implements TimeSource {

    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();

    @Override // app.time.TimeSource
    public final KeyboardMode markNow() {
        return TimeSourceProvider.DEFAULT_SOURCE.markNow();
    }
}
