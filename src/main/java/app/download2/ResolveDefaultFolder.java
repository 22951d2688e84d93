/*
 * Coroutine body that returns whatever DownloadSettings.getFiles yields for the stored context; it
 * can run on whichever dispatcher launches it.
 */
package app.download2;

import kotlin.coroutines.jvm.internal.SuspendLambda;


import kotlin.ResultKt;
import android.content.Context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;


public final class ResolveDefaultFolder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ResolveDefaultFolder(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for the continuation and starts it with Unit.
        ResolveDefaultFolder resolveDefaultFolder = (ResolveDefaultFolder) create(obj, (kotlin.coroutines.Continuation) obj2);
        return resolveDefaultFolder.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // The receiver argument is not kept; only the context is carried over.
        return new ResolveDefaultFolder(context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure the coroutine was resumed with.
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        // A null context fails here with a NullPointerException rather than inside getFiles.
        Intrinsics.checkNotNull(context);
        return DownloadSettings.getFiles(context);
    }
}
