/*
 * Runs the download runtime's setup as a coroutine body: it builds the download manager from a
 * captured Context, and any failure is logged instead of propagated. create makes a fresh instance
 * with the same context and stores the scope argument. invoke then runs invokeSuspend once with
 * Unit, and that call always completes with Unit.
 */
package app.download;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.util.Log;

import app.lift.util.AppHelpers;
import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadRuntimeInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final Context context;

    public DownloadRuntimeInitializer(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadRuntimeInitializer) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DownloadRuntimeInitializer initializer = new DownloadRuntimeInitializer(this.context, continuation);
        initializer.scope = obj;
        return initializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AppHelpers.throwOnFailure(obj);
        Context context = this.context;
        Object result;
        // A null context or any throwable from DownloadRuntime.getDownloadManager is turned into a
        // Result failure value, not rethrown to the caller.
        try {
            DownloadPrefsListener prefsListener = DownloadRuntime.preferenceListener;
            Intrinsics.checkNotNull(context);
            result = DownloadRuntime.getDownloadManager(context);
        } catch (Throwable th) {
            result = AppHelpers.createFailure(th);
        }
        // Only a failure is logged, under the "NativeDownloadRuntime" tag; a successful manager
        // result is not returned from the coroutine.
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            Log.e("NativeDownloadRuntime", "Unable to initialize download runtime", error);
        }
        return Unit.INSTANCE;
    }
}
