package app.playback;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The block that network.AppUtils.loadPlaylistSource hands to runBlocking: it requests one playlist
 * through the given StreamApi and parses the answer into a LoadResult (MovieItem2 or Series), as
 * ParseVideoJob does. The third constructor argument is the completion of the coroutine form the
 * caller passes (null there) and is not used.
 */
public final class DelayedRetry implements Function2<CoroutineScope, Continuation<? super LoadResult>, Object> {
    public final StreamApi streamApi;
    public final int playlistId;

    public DelayedRetry(StreamApi streamApi, int playlistId, Continuation<?> completion) {
        this.streamApi = streamApi;
        this.playlistId = playlistId;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super LoadResult> continuation) {
        return new ParseVideoJob(this.streamApi, this.playlistId).run(continuation);
    }
}
