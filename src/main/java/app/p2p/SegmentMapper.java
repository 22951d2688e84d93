/*
 * A single Function1 whose behaviour depends on kind. Kind 0 checks whether a peer id's cooldown
 * in the captured runtime has ended by time value. Any other kind formats a regex match as a
 * zero-padded number.
 */
package app.p2p;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.MatchResult;

import java.util.List;

public final class SegmentMapper implements Function1 {
    public final int kind;
    public final Object captured;
    public final long value;

    public SegmentMapper(int kind, long value, Object captured) {
        this.kind = kind;
        this.captured = captured;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Long peerId = (Long) obj;
                Long cooldownUntil = (Long) ((P2pRuntime) this.captured).cooldowns.get(peerId);
                // A peer passes when its cooldown end is at or before value, and a peer with no
                // entry counts as 0. With value 1000, a missing peer and one cooling until 900
                // pass, while one cooling until 1500 does not.
                return Boolean.valueOf((cooldownUntil != null ? cooldownUntil.longValue() : 0L) <= this.value);
            default:
                MatchResult m = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m, "m");
                // Group 2 gives the pad width and defaults to 0 when it is not a number. Widths
                // above 20 are rejected with IllegalArgumentException.
                Integer parsed = kotlin.text.StringsKt.toIntOrNull((String) ((List) m.getGroupValues()).get(2));
                int intValue = parsed != null ? parsed.intValue() : 0;
                if (intValue > 20) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // When group 1 is "Number", the captured LongRef's current element is padded;
                // otherwise value is. Width 5 with 42 gives "00042".
                return kotlin.text.StringsKt.padStart(String.valueOf(Intrinsics.areEqual(((List) m.getGroupValues()).get(1), "Number") ? ((kotlin.jvm.internal.Ref.LongRef) this.captured).element : this.value), intValue, '0');
        }
    }
}
