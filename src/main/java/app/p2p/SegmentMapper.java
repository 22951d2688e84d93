package app.p2p;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.MatchResult;

import S3.C_2;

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
    public final Object a(Object obj) {
        // Kind 0 answers true when the peer has no cooldown entry, or its cooldown ends at or
        // before value.
        switch (this.kind) {
            case 0:
                Long peerId = (Long) obj;
                Long cooldownUntil = (Long) ((P2pRuntime) this.captured).cooldowns.get(peerId);
                return Boolean.valueOf((cooldownUntil != null ? cooldownUntil.longValue() : 0L) <= this.value);
            default:
                g m = (g) obj;
                Intrinsics.checkNotNullParameter(m, "m");
                Integer parsed = kotlin.text.StringsKt.toIntOrNull((String) ((C_2) m.a()).get(2));
                int intValue = parsed != null ? parsed.intValue() : 0;
                // Group 2 must parse to at most 20, else the call throws. An unparsable group
                // counts as 0.
                if (intValue > 20) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return q4.k.M0(intValue, String.valueOf(Intrinsics.areEqual(((C_2) m.a()).get(1), "Number") ? ((kotlin.jvm.internal.Ref.LongRef) this.captured).i : this.value));
        }
    }
}
