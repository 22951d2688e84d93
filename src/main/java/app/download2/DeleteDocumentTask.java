package app.download2;


import kotlin.Result;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import h4.Function2;

import R3.Unit;

import s4.CoroutineScope;

import Y3.SuspendLambda;

/**
 * Deletes a document through DocumentsContract and yields a Boolean. The saved entry is removed
 * only when the provider reports success.
 */
public final class DeleteDocumentTask extends SuspendLambda implements Function2 {
    public final FileEntry request;
    public final Context context;
    public Object pendingValue;

    public DeleteDocumentTask(Context context, FileEntry fileEntry, W3.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.request = fileEntry;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        DeleteDocumentTask deleteDocumentTask = (DeleteDocumentTask) i((W3.Continuation) obj2, (CoroutineScope) obj);
        return deleteDocumentTask.k(Unit.a);
    }

    @Override
    public final W3.Continuation i(W3.Continuation continuation, Object obj) {
        DeleteDocumentTask deleteDocumentTask = new DeleteDocumentTask(context, request, continuation);
        // The scope is kept in pendingValue so that k can read it back.
        deleteDocumentTask.pendingValue = obj;
        return deleteDocumentTask;
    }

    @Override
    public final Object k(Object obj) {
        CoroutineScope scope = (CoroutineScope) this.pendingValue;
        T1.H_2.S(obj);
        final Context context = this.context;
        final FileEntry fileEntry = request;
        Object result;
        try {
            result = Boolean.valueOf(DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(fileEntry.uri)));
            if (((Boolean) result).booleanValue()) {
                // A false return leaves the saved entry in place, so the list still matches what
                // exists on disk.
                DownloadSettings.INSTANCE.removeFileByUri(context, fileEntry.uri);
            }
        } catch (Throwable th) {
            result = T1.H_2.k(th);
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
