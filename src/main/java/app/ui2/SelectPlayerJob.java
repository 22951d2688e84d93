package app.ui2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Launch block for the torrent-engine picker: saves the chosen engine through SaveFailureJob
 * (on IO, a toast on failure, then the screen refreshes). The third argument is the launch's
 * unused initial continuation.
 */
public final class SelectPlayerJob implements Function2<Object, Object, Object> {
    public final ConnectionHost screen;
    public final String engine;

    public SelectPlayerJob(ConnectionHost screen, String engine, Continuation continuation) {
        this.screen = screen;
        this.engine = engine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return new SaveFailureJob(this.screen, this.engine).run((Continuation) continuation);
    }
}
