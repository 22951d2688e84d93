/*
 * Mutable per-stream record keyed by a token. It holds the alternative sources, the current
 * source, an attempt count, a timestamp, the running job, the stats reporter and a ready flag.
 */
package app.playback;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StreamSession {

   public final String token;

   public final List alternatives;

   /**
    * volatile, so a source swapped on one thread is seen by others. networkId and host are not
    * recomputed when the source changes.
    */
   public volatile ExternalPlaybackSource source;

   public int attempts;

   public long timestamp;

   public kotlinx.coroutines.Job job;

   public StreamStatsReporter resource;

   public String networkId;

   public String host;

   public boolean ready;

   public StreamSession(String token, List alternatives, ExternalPlaybackSource source) {
      super();
      Intrinsics.checkNotNullParameter(token, "token");
      Intrinsics.checkNotNullParameter(alternatives, "alternatives");
      this.token = token;
      this.alternatives = alternatives;
      this.source = source;
      // Both values are read once from the initial source's URI and stay null when the source or
      // its URI is null. For example, a URI whose query holds x-nb=7 gives networkId "7", and host
      // takes that URI's host part.
      String nb = null;
      ExternalPlaybackSource current = this.source;
      if (current != null) {
         Uri sourceUri = current.uri;
         if (sourceUri != null) {
            nb = sourceUri.getQueryParameter("x-nb");
         }
      }
      this.networkId = nb;
      current = this.source;
      nb = null;
      if (current != null) {
         Uri sourceUri = current.uri;
         if (sourceUri != null) {
            nb = sourceUri.getHost();
         }
      }
      this.host = nb;
   }
}
