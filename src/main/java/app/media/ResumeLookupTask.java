package app.media;

import android.content.Intent;

import app.lift.util.AppHelpers;
import io.lift.app.cast.DlnaCastActivity;

/**
 * Runs on the cast activity's executor: reads the saved resume position for the intent's video
 * (IntentWorkCoroutine) and hands it, with the request id, to ResumePromptTask on the UI thread.
 */
public final class ResumeLookupTask implements Runnable {
    private final DlnaCastActivity activity;
    private final Intent intent;
    private final int requestId;

    public ResumeLookupTask(DlnaCastActivity activity, Intent intent, int requestId) {
        this.activity = activity;
        this.intent = intent;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        Object result;
        // The result is computed on the thread running this task. A throw or a
        // kotlin.Result.Failure result becomes 0 before the UI thread sees it.
        try {
            Object lock = ProgressReporter.lock;
            kotlin.jvm.functions.Function2 work = (scope, cont) -> IntentWorkCoroutineKt.IntentWorkCoroutine(intent, activity, (kotlin.coroutines.Continuation) cont);
            result = ((Number) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, work)).longValue();
        } catch (Throwable th) {
            result = AppHelpers.wrapFailure(th);
        }
        if (result instanceof kotlin.Result.Failure) {
            result = 0L;
        }
        activity.runOnUiThread(new ResumePromptTask(activity, requestId, ((Number) result).longValue(), intent));
    }
}
