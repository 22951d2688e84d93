/*
 * Orders host names by the retryAtMs of their entry in the shared PosterLoader.hostBackoff map, in
 * ascending order; a host with no entry counts as 0, so it sorts ahead of any host with a positive
 * retry time.
 */
package app.poster;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public final class LoadTimeComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      String firstHost = (String)first;
      ConcurrentHashMap failures = PosterLoader.hostBackoff;
      DomainFailure firstFailure = (DomainFailure)failures.get(firstHost);
      Long firstTime = firstFailure != null ? firstFailure.retryAtMs : 0L;
      DomainFailure secondFailure = (DomainFailure)failures.get((String)second);
      return ComparisonsKt.compareValues((Comparable) firstTime, secondFailure != null ? secondFailure.retryAtMs : 0L);
   }
}
