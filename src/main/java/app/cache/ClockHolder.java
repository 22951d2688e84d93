/*
 * Wraps either a ViewCallback, with kind 0, or a Clock checked to be non-null, with kind 1;
 * callers read kind to know how to cast value.
 */
package app.cache;

import app.lift.util.Clock;
import kotlin.jvm.internal.Intrinsics;

public final class ClockHolder {

    public final int kind;

    public final Object value;

    public ClockHolder(ViewCallback viewCallback) {
        kind = 0;
        value = viewCallback;
    }

    public ClockHolder(Clock clock) {
        kind = 1;
        Intrinsics.checkNotNullParameter(clock, "clock");
        value = clock;
    }
}
