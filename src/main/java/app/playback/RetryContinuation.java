/*
 * Suspension state for FavoriteSyncClient.syncFavorite. It holds the resume label, the delivered
 * result, and a long, a String and an int saved between resumptions.
 */
package app.playback;

public final class RetryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final FavoriteSyncClient client;

    public int label;

    public Object result;

    public long savedLong;

    public String savedString;

    public int savedInt;

    public RetryContinuation(FavoriteSyncClient favoriteSyncClient, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = favoriteSyncClient;
    }

    // Resumes the suspended call with the delivered result.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label lets the re-entered syncFavorite tell a resumption from a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.client.syncFavorite(null, 0, 0L, this);
    }
}
