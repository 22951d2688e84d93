/*
 * Coroutine body that deletes one downloaded document through DocumentsContract and, only when the
 * delete succeeds, removes its record from DownloadSettings. The coroutine resolves to a Boolean.
 */
package app.download2;

import kotlin.coroutines.jvm.internal.SuspendLambda;



import kotlin.ResultKt;
import kotlin.Result;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;


public final class DeleteDocumentTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileEntry request;
    public final Context context;
    public Object pendingValue;

    public DeleteDocumentTask(Context context, FileEntry fileEntry, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.request = fileEntry;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh instance bound to the given continuation, then runs it
        // starting with Unit.
        DeleteDocumentTask deleteDocumentTask = (DeleteDocumentTask) create(obj, (kotlin.coroutines.Continuation) obj2);
        return deleteDocumentTask.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        DeleteDocumentTask deleteDocumentTask = new DeleteDocumentTask(context, request, continuation);
        // Holds the receiver passed to create; invokeSuspend reads it back as the scope.
        deleteDocumentTask.pendingValue = obj;
        return deleteDocumentTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineScope scope = (CoroutineScope) this.pendingValue;
        // Rethrows if the coroutine was resumed with a failure, before any deletion is attempted.
        ResultKt.throwOnFailure(obj);
        final Context context = this.context;
        final FileEntry fileEntry = request;
        Object result;
        try {
            // deleteDocument throws rather than returning false for many failures, such as a
            // missing document or a revoked permission; the catch below handles those.
            result = Boolean.valueOf(DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(fileEntry.uri)));
            if (((Boolean) result).booleanValue()) {
                // The settings record is removed only after a reported delete, so a failed delete
                // leaves the entry listed.
                DownloadSettings.INSTANCE.removeFileByUri(context, fileEntry.uri);
            }
        } catch (Throwable th) {
            // Any Throwable is captured, including one from removeFileByUri after a successful
            // delete, which also ends as FALSE.
            result = ResultKt.createFailure(th);
        }
        Boolean falseValue = Boolean.FALSE;
        // Failures captured above in the Result.Failure form become FALSE, so callers always receive a
        // Boolean.
        if (result instanceof Result.Failure) {
            result = falseValue;
        }
        return result;
    }
}
