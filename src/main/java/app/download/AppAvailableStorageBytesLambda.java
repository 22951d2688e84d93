/*
 * Coroutine body that reports how many bytes are free on the volume holding the download
 * directory, returned as a boxed Long. It looks the directory up through the application context
 * of the captured Context. create copies that context into a fresh instance for each new
 * continuation, and invoke runs the new instance's invokeSuspend at once.
 */
package app.download;

import kotlin.coroutines.jvm.internal.SuspendLambda;






import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

public final class AppAvailableStorageBytesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public AppAvailableStorageBytesLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AppAvailableStorageBytesLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AppAvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // throwOnFailure rethrows a failure handed in on resume; nothing in this body suspends, so
        // it finishes in one call.
        ResultKt.throwOnFailure(obj);
        // Passing the application context means the directory lookup never holds on to an
        // Activity.
        Context applicationContext = this.context.getApplicationContext();

        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(applicationContext));
    }
}
