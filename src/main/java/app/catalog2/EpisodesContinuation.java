/*
 * Keeps the episodes list, the last result and the state word of a suspended
 * ContentRepository.loadEpisodes call, and k calls that method again with itself.
 */
package app.catalog2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.List;

public final class EpisodesContinuation extends c_2 {
    public List episodes;
    public final ContentRepository owner;
    public Object result;
    public int state;

    public EpisodesContinuation(ContentRepository owner, c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Setting only the sign bit leaves the lower state bits as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadEpisodes(null, null, this);
    }
}
