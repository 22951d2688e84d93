/*
 * Three-argument Kotlin function reference bound to a P2pProxy receiver that unpacks its arguments
 * and forwards them to recordRange. Both kinds do the same: the first argument must be a non-null
 * String, and the second and third may be any Number, widened to long.
 */
package app.cast.ui;

import app.p2p.P2pProxy;

public final class KindedFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3 {
    public final int kind;

    /**
     * All arguments except kind go straight to FunctionReferenceImpl, which stores the receiver
     * that invoke later casts to P2pProxy.
     */
    public KindedFunction(int arity, Object receiver, Class owner, String name, String busSpec, int flags, int kind) {
        super(arity, receiver, owner, name, busSpec, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0: {
                String sink = (String) obj1;
                long slot = ((Number) obj2).longValue();
                long index = ((Number) obj3).longValue();
                // A null first argument throws here, reported as p0, before the proxy is called.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sink, "p0");
                ((P2pProxy) this.receiver).recordRange(slot, sink, index);
                return kotlin.Unit.INSTANCE;
            }

            default: {
                String sink = (String) obj1;
                long slot = ((Number) obj2).longValue();
                long index = ((Number) obj3).longValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sink, "p0");
                ((P2pProxy) this.receiver).recordRange(slot, sink, index);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
