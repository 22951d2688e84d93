package app.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.media.CallbackTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

/**
 * The confirmed REMOVE of an exported file (an "export:file:" item of the downloads list). While
 * the document is deleted on a background thread its uri stays in DownloadUtils.removingUris, so
 * the list shows the row as "removing"; onChanged runs when the removal starts and again on the
 * main thread once it has ended, after CallbackTask 2 has said whether the file went. A file no
 * longer in the saved list only refreshes the list, and a uri already being removed is left alone.
 */
public final class ExportFileRemoval implements Function0 {
    public final String uri;
    public final Context context;
    public final Function0 onChanged;

    public ExportFileRemoval(String uri, Context context, Function0 onChanged) {
        this.uri = uri;
        this.context = context;
        this.onChanged = onChanged;
    }

    @Override
    public final Object invoke() {
        FileEntry entry = null;
        Iterator iterator = DownloadSettings.getFiles(this.context).iterator();
        while (iterator.hasNext()) {
            FileEntry candidate = (FileEntry) iterator.next();
            if (Intrinsics.areEqual(candidate.uri, this.uri)) {
                entry = candidate;
                break;
            }
        }
        if (entry == null) {
            this.onChanged.invoke();
            return Unit.INSTANCE;
        }
        if (!DownloadUtils.removingUris.add(this.uri)) {
            return Unit.INSTANCE;
        }
        this.onChanged.invoke();
        final FileEntry target = entry;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean deleted = false;
            try {
                // Deletes the document; the saved entry goes only when the provider reports success.
                deleted = (Boolean) new DeleteDocumentTask(this.context, target, null).invokeSuspend(Unit.INSTANCE);
            } finally {
                // CallbackTask 2 says whether the file went, then runs the refresh.
                mainHandler.post(new CallbackTask(this.context, deleted, (Function0) () -> {
                    DownloadUtils.removingUris.remove(this.uri);
                    return this.onChanged.invoke();
                }, 2));
            }
        }).start();
        return Unit.INSTANCE;
    }
}
