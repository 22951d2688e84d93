/*
 * Saved state for resuming WatchHistoryRepository.loadWatchHistory. The repository owns the
 * fields. On resume, invokeSuspend stores the delivered value in result and calls loadWatchHistory
 * again with this object as its continuation.
 */
package app.history;

import app.favorites2.UserLibraryResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaybackProgressLoad extends ContinuationImpl {
    public Object result;
    public final WatchHistoryRepository repository;
    public int step;
    public UserLibraryResult lock;
    public int index;
    public int resumeFlags;

    public PlaybackProgressLoad(WatchHistoryRepository watchHistoryRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = watchHistoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.repository.loadWatchHistory(null, 0, 0, this);
    }
}
