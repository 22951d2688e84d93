package app.download;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

/**
 * Gives the same result as AvailableStorageBytesLambda. The application context is taken here, and
 * getAvailableStorageBytes normalizes it again, so either context works.
 */
public final class AppAvailableStorageBytesLambda extends Y3.i_2 implements Function2 {
    public final Context context;

    public AppAvailableStorageBytesLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((AppAvailableStorageBytesLambda) i((Continuation) obj2, (CoroutineScope) obj)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new AppAvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        Context applicationContext = this.context.getApplicationContext();

        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(applicationContext));
    }
}
