/*
 * Computes the next failure record from the previous one, given a string first argument that is
 * only null-checked. Kind 0 returns a FailureState with exponential backoff. Any other kind
 * returns a DomainFailure with two fixed steps. Both add their delay to startMs.
 */
package app.api;

import app.poster.DomainFailure;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RetryPolicy implements Function2 {
    public final int kind;
    /**
     * Base time fixed at construction, so one instance always gives the same retry time for the
     * same count.
     */
    public final long startMs;

    public RetryPolicy(long j3, int i3) {
        this.kind = i3;
        this.startMs = j3;
    }

    @Override
    public final Object invoke(Object base, Object obj) {
        int count;
        int i3 = this.kind;
        String str = (String) base;
        switch (i3) {
            case 0: {
                FailureState failureState = (FailureState) obj;
                Intrinsics.checkNotNullParameter(str, "<unused var>");
                if (failureState != null) {
                    count = failureState.count;
                } else {
                    count = 0;
                }
                // A null previous state counts as 0, so the first failure gives count 1. The count
                // stops growing at 8.
                if (++count > 8) {
                    count = 8;
                }
                // Exponential backoff from 15 s, doubling up to five times, capped at 5 min
                int exponent = count - 1;
                // Count 1 gives 15 000 ms, 2 gives 30 000, 3 gives 60 000, 4 gives 120 000 and 5
                // gives 240 000. From 6 up the shift stays at 5, giving 480 000, which the next
                // line clamps to 300 000.
                long delay = (1L << (exponent > 5 ? 5 : exponent)) * 15000L;
                long min = delay > 300000L ? 300000L : delay;
                return new FailureState(count, this.startMs + min);
            }
            default: {
                DomainFailure domainFailure = (DomainFailure) obj;
                Intrinsics.checkNotNullParameter(str, "<unused var>");
                if (domainFailure != null) {
                    count = domainFailure.count;
                } else {
                    count = 0;
                }
                // The count caps at 3. The first failure waits 20 000 ms, and the second and later
                // ones wait 60 000 ms.
                if (++count > 3) {
                    count = 3;
                }
                long j3 = count >= 2 ? 60000L : 20000L;
                return new DomainFailure(count, this.startMs + j3);
            }
        }
    }
}
