/*
 * Coroutine body that stops every pending download in the shared DownloadManager. It selects
 * entries that have no stop reason and are queued, downloading or restarting, then gives each one
 * the stop reason 1002. invoke discards the result of invokeSuspend and always answers Unit.
 */
package app.download;

import androidx.media3.exoplayer.offline.DownloadManager;

import kotlin.coroutines.jvm.internal.SuspendLambda;







import kotlin.ResultKt;
import androidx.media3.exoplayer.offline.Download;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ResumePendingDownloadsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ResumePendingDownloadsLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResumePendingDownloadsLambda lambda = (ResumePendingDownloadsLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResumePendingDownloadsLambda(this.context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        DownloadManager downloadManager = DownloadRuntime.getDownloadManager(this.context);
        List downloads = downloadManager.getCurrentDownloads();
        // Matches are collected first and stopped in a second pass, so no setStopReason call runs
        // while the list from getCurrentDownloads is being iterated.
        ArrayList arrayList = new ArrayList();
        for (Object obj3 : downloads) {
            Download downloadEntry = (Download) obj3;
            // A download that is already stopped keeps whatever reason it has.
            if (downloadEntry.stopReason != 0) {
                continue;
            }
            int state = downloadEntry.state;
            // Same filter as HasActiveDownloadsLambda: states 0, 2 and 7 are queued, downloading
            // and restarting.
            if (state != 0 && state != 2 && state != 7) {
                continue;
            }
            arrayList.add(obj3);
        }
        // Post an update with value 1002 to the manager's handler for each matching download
        for (Object entry : arrayList) {
            String str = ((Download) entry).request.id;
            // 1002 is non-zero, so once the manager applies it these entries count as stopped and
            // HasActiveDownloadsLambda no longer reports them as active.
            downloadManager.setStopReason(str, 1002);
        }

        return Unit.INSTANCE;
    }
}
