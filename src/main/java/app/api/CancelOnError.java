package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelOnError implements Function1 {
    public final L4.j_2 channel;

    public CancelOnError(L4.j_2 call) {
        this.channel = call;
    }

    @Override
    public final Object invoke(Object obj) {
        // The throwable itself is unused, so every cause leads to the same channel.d() call.
        Throwable th = (Throwable) obj;
        this.channel.d();
        return Unit.INSTANCE;
    }
}
