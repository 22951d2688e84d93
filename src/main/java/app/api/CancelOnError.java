/*
 * A callback that, when invoked with a Throwable, cancels the OkHttp Call it was built with,
 * whatever the Throwable, and returns Unit.
 */
package app.api;

import kotlin.Unit;
import okhttp3.Call;
import kotlin.jvm.functions.Function1;

public final class CancelOnError implements Function1 {
    public final Call channel;

    public CancelOnError(Call call) {
        this.channel = call;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        this.channel.cancel();
        return Unit.INSTANCE;
    }
}
