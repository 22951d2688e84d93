/*
 * Coroutine body that returns true when the shared DownloadManager lists at least one download
 * that has no stop reason and is queued, downloading or restarting. It returns false otherwise,
 * including when the list is empty.
 */
package app.download;

import kotlin.coroutines.jvm.internal.SuspendLambda;







import kotlin.ResultKt;
import androidx.media3.exoplayer.offline.Download;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.List;

public final class HasActiveDownloadsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public HasActiveDownloadsLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HasActiveDownloadsLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HasActiveDownloadsLambda(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        // The first call may build the whole download stack through DownloadRuntime.
        List downloads = DownloadRuntime.getDownloadManager(context).getCurrentDownloads();
        boolean hasActive = false;
        if (!downloads.isEmpty()) {
            for (Object item : downloads) {
                Download downloadEntry = (Download) item;
                // A non-zero stop reason means the download is stopped, for example by the 1002
                // set in ResumePendingDownloadsLambda, so it does not count as active.
                if (downloadEntry.stopReason != 0) {
                    continue;
                }
                int state = downloadEntry.state;
                // 0, 2 and 7 are Download.STATE_QUEUED, STATE_DOWNLOADING and STATE_RESTARTING;
                // completed, failed, stopped and removing entries are skipped.
                if (state != 0 && state != 2 && state != 7) {
                    continue;
                }
                hasActive = true;
                // The first match settles the answer, so the loop stops there.
                break;
            }
        }
        return hasActive;
    }
}
