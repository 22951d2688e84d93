/*
 * Coroutine body that lists every download in the media3 download index, converts each one through
 * NativeDownloadRepo.buildDownloadInfo and returns them newest first. It gets the DownloadManager
 * for the repo's application context, reads a DownloadCursor to the end, closes it on both the
 * normal and the failing path, then sorts by updatedAt, largest first. It never suspends, so
 * invokeSuspend returns the finished list directly.
 */
package app.download;



import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadCursor;
import kotlin.coroutines.jvm.internal.SuspendLambda;








import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.ArrayList;

public final class LoadAllDownloads extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeDownloadRepo store;

    public LoadAllDownloads(NativeDownloadRepo store, Continuation continuation) {
        super(2, continuation);
        this.store = store;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each call builds a fresh instance bound to the given continuation and runs it at once
        // with Unit as the resume value.
        return ((LoadAllDownloads) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadAllDownloads(this.store, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        NativeDownloadRepo store = this.store;
        Context appContext = store.appContext;
        DownloadManager downloadManager = DownloadRuntime.getDownloadManager(appContext);
        ArrayList arrayList = new ArrayList<>();
        // An empty states array applies no state filter, so downloads in every state come back.
        DownloadCursor cursor = queryDownloads(downloadManager, new int[0]);
        try {
            while (cursor.moveToNext()) {
                arrayList.add(NativeDownloadRepo.buildDownloadInfo(store, cursor.getDownload()));
            }
        } catch (Throwable e) {
            // A failing read closes the cursor with the error attached before rethrowing; the
            // close after the loop covers the normal path.
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        // The comparator puts b before a, so larger updatedAt comes first: items at 100, 300 and
        // 200 come out as 300, 200, 100.
        return CollectionsKt.sortedWith(arrayList, (java.util.Comparator) (a, b) -> Long.compare(((DownloadItem) b).updatedAt, ((DownloadItem) a).updatedAt));
    }

    /** The index's IOException goes to the caller unchanged, unwrapped. */
    private static DownloadCursor queryDownloads(DownloadManager downloadManager, int[] states) {
        try {
            return downloadManager.getDownloadIndex().getDownloads(states);
        } catch (java.io.IOException e) {
            throw LoadAllDownloads.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception leaves unwrapped while the compiler
        // treats it as unchecked.
        throw (T) thrown;
    }
}
