package app.download;

import android.content.Context;

/**
 * Gives the same result as AvailableStorageBytesLambda. The application context is taken here, and
 * getAvailableStorageBytes normalizes it again, so either context works.
 */
public final class AppAvailableStorageBytesLambda extends Y3.i_2 implements h4.p_2 {
    public final Context context;

    public AppAvailableStorageBytesLambda(Context context, W3.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((AppAvailableStorageBytesLambda) i((W3.d_2) obj2, (s4.z_2) obj)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new AppAvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        Context applicationContext = this.context.getApplicationContext();

        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(applicationContext));
    }
}
