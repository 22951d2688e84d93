package app.poster;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders poster mirror hosts that are still in backoff by the time they may be retried, soonest
 * first; a host without a failure record counts as ready now.
 */
public final class HostRetryComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(retryAt((String) first), retryAt((String) second));
    }

    private static Long retryAt(String host) {
        DomainFailure failure = PosterLoader.hostBackoff.get(host);
        return Long.valueOf(failure != null ? failure.retryAtMs : 0L);
    }
}
