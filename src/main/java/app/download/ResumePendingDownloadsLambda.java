package app.download;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ResumePendingDownloadsLambda extends Y3.i_2 implements Function2 {
    public final Context context;

    public ResumePendingDownloadsLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        // The return value of k is discarded, and g always yields Unit.
        ResumePendingDownloadsLambda lambda = (ResumePendingDownloadsLambda) i((Continuation) obj2, (CoroutineScope) obj);
        Unit unit = Unit.INSTANCE;
        lambda.k(unit);
        return unit;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new ResumePendingDownloadsLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        C0.p_2 downloadManager = DownloadRuntime.getDownloadManager(this.context);
        List downloads = downloadManager.o;
        // Uses the same filter as HasActiveDownloadsLambda. Matches are collected first, so
        // messages are posted only after the scan of the manager's list has finished.
        ArrayList arrayList = new ArrayList();
        for (Object obj3 : downloads) {
            C0.c_2 downloadEntry = (C0.c_2) obj3;
            if (downloadEntry.f != 0) {
                continue;
            }
            int state = downloadEntry.b;
            if (state != 0 && state != 2 && state != 7) {
                continue;
            }
            arrayList.add(obj3);
        }
        // Post an update with value 1002 to the manager's handler for each matching download
        for (Object entry : arrayList) {
            // Each message carries the string from the entry's a.i. No matches means no messages
            // are sent.
            String str = ((C0.c_2) entry).a.i;
            downloadManager.g_2++;
            downloadManager.d.obtainMessage(4, 1002, 0, str).sendToTarget();
        }

        return Unit.INSTANCE;
    }
}
