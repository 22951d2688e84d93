package app.download;





import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import android.content.Context;

/**
 * Coroutine body that returns the download directory's free bytes as a Long, never negative. g
 * builds a fresh copy through i and runs it.
 */
public final class AvailableStorageBytesLambda extends Y3.i_2 implements Function2 {
    public final Context context;

    public AvailableStorageBytesLambda(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((AvailableStorageBytesLambda) i((Continuation) obj2, (CoroutineScope) obj)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new AvailableStorageBytesLambda(this.context, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return Long.valueOf(DownloadRuntime.getAvailableStorageBytes(this.context));
    }
}
