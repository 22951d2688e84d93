package app.download;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.List;

/**
 * Reports whether any download entry has f equal to 0 and state 0, 2 or 7. An empty list gives
 * false.
 */
public final class HasActiveDownloadsLambda extends Y3.i_2 implements Function2 {
    public final Context context;

    public HasActiveDownloadsLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((HasActiveDownloadsLambda) i((Continuation) obj2, (CoroutineScope) obj)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new HasActiveDownloadsLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);

        // Creates the manager on first use, so calling this can open the database and the download
        // directory.
        List downloads = DownloadRuntime.getDownloadManager(context).o;
        boolean hasActive = false;
        if (!downloads.isEmpty()) {
            for (Object item : downloads) {
                C0.c_2 downloadEntry = (C0.c_2) item;
                if (downloadEntry.f != 0) {
                    continue;
                }
                int state = downloadEntry.b;
                // The first matching entry ends the scan. Entries with any other state or a
                // nonzero f are ignored.
                if (state != 0 && state != 2 && state != 7) {
                    continue;
                }
                hasActive = true;
                break;
            }
        }
        return hasActive;
    }
}
