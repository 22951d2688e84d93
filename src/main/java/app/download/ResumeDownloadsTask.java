package app.download;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The download service's start-up job (and launchPendingDownloadResume's): building the process's download manager
 * resumes the queued and running downloads of its index.
 */
public final class ResumeDownloadsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ResumeDownloadsTask(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResumeDownloadsTask) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResumeDownloadsTask(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        DownloadRuntime.getDownloadManager(this.context);
        return Unit.INSTANCE;
    }
}
