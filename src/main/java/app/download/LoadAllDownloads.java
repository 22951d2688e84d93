package app.download;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

import java.util.ArrayList;

/**
 * Coroutine body that lists every stored download, mapped through the store and then ordered by
 * the comparator at the end.
 */
public final class LoadAllDownloads extends Y3.i_2 implements Function2 {
    public final NativeDownloadStore store;

    public LoadAllDownloads(NativeDownloadStore store, Continuation continuation) {
        super(2, continuation);
        this.store = store;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((LoadAllDownloads) i((Continuation) continuation, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        return new LoadAllDownloads(this.store, continuation);
    }

    @Override
    public final Object k(Object result) {
        T1.H_2.S(result);
        NativeDownloadStore store = this.store;
        Context appContext = store.appContext;
        C0.p_2 downloadManager = NativeDownloadService.getDownloadManager(appContext);
        ArrayList arrayList = new ArrayList<>();
        // An empty state array is passed here, unlike the single-state query used when preparing
        // offline playback.
        C0.a_2 cursor = downloadManager.b.g(new int[0]);
        try {
            while (cursor.b()) {
                arrayList.add(NativeDownloadStore.mapDownload(store, C0.b_2.e(cursor.i)));
            }
        } catch (Throwable e) {
            // On failure the cursor goes to a helper with the exception before rethrowing. The
            // normal path closes it after the loop.
            android.support.v4.media.session.b_2.k(cursor, e);
            throw e;
        }
        cursor.close();
        return S3.m_2.k1(arrayList, new B3.l(14, new A.j_2(8)));
    }
}
