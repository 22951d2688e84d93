package app.download;

import android.content.Context;

/**
 * Coroutine body that returns the download directory's free bytes as a Long, never negative. g
 * builds a fresh copy through i and runs it.
 */
public final class AvailableStorageBytesLambda extends Y3.i_2 implements h4.p_2 {
    public final Context context;

    public AvailableStorageBytesLambda(Context context, W3.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((AvailableStorageBytesLambda) i((W3.d_2) obj2, (s4.z_2) obj)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new AvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(this.context));
    }
}
