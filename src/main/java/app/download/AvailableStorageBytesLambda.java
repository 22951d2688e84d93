/*
 * Computes the same figure as the application-context variant: the free bytes of the download
 * volume, clamped at zero and boxed as a Long. The only difference is that the captured Context
 * goes straight to DownloadRuntime.getAvailableStorageBytes, which converts it to the application
 * context itself.
 */
package app.download;

import kotlin.coroutines.jvm.internal.SuspendLambda;






import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

public final class AvailableStorageBytesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public AvailableStorageBytesLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AvailableStorageBytesLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Each call builds a new StatFs, so the value is current at the moment the coroutine runs.
        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(this.context));
    }
}
