/*
 * Orders domain names by the retryAtMs of their FailureState in the repository's slowedDomains
 * map.
 */
package app.api;

import app.torrent.TorrentPlaybackUtils;

import java.util.Comparator;

public final class ProbeComparator implements Comparator {
    public final AppApiDomainManager repository;

    public ProbeComparator(AppApiDomainManager repository) {
        this.repository = repository;
    }

    @Override
    public final int compare(Object first, Object second) {
        String firstDomain = (String)first;
        AppApiDomainManager repository = this.repository;
        FailureState firstState = (FailureState)repository.slowedDomains.get(firstDomain);
        // A domain with no entry in slowedDomains gets 0 in place of a retry time. The map is read
        // again on every comparison.
        Long firstRetryAt = firstState != null ? firstState.retryAtMs : 0L;
        String secondDomain = (String)second;
        FailureState secondState = (FailureState)repository.slowedDomains.get(secondDomain);
        return TorrentPlaybackUtils.compareNullable(firstRetryAt, secondState != null ? secondState.retryAtMs : 0L);
    }
}
