package app.poster;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Keeps an existing timestamp while it is less than 5 minutes older than [timeoutMs];
 * otherwise returns [timeoutMs] and sets [state].
 */
public final class DomainFailureMerger implements Function2 {
    public final long timeoutMs;
    public final Ref.BooleanRef state;

    public DomainFailureMerger(long timeoutMs, Ref.BooleanRef state) {
        this.timeoutMs = timeoutMs;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Intrinsics.checkNotNullParameter((String) p1, "<unused var>");
        Long duration = (Long) p2;
        long currentTimeout = this.timeoutMs;
        // Example: with timeoutMs 1,000,000, an existing 800,000 is kept (gap 200,000). An
        // existing 600,000 (gap 400,000) or null is replaced and state is set.
        if (duration != null && currentTimeout - duration.longValue() < 300000L) {
            return duration;
        }
        this.state.element = true;
        return Long.valueOf(currentTimeout);
    }
}
