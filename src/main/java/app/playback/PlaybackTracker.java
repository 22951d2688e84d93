/*
 * Reports playback events for one content id. attach registers a stats listener on any player and
 * a load-error listener on ExoPlayer instances, both given the same callback; detach removes them
 * again. reportPlaybackEvent builds a string map from the session, the player state and fixed
 * flags, merges the caller's extras and launches an EventSendJob on the IO dispatcher in the
 * lifecycle scope. A null or blank content id drops every event.
 */
package app.playback;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PlaybackTracker {
   /**
    * Declared as Object but cast to String when events are reported.
    */
   public final Object contentId;
   public Object cacheFactory;
   public Object lifecycleOwner;
   public Object dataFactory;
   public Object playerListener;
   public Object exoListener;
   public boolean attached;

   public PlaybackTracker(Context context, String contentId, androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner, PlayerFeatureFlags features) {
      this.contentId = contentId;
      this.lifecycleOwner = lifecycleOwner;
      // The StatsSender gets the application context instead of the caller's context.
      Context appContext = context.getApplicationContext();
      this.cacheFactory = new app.playback3.StatsSender(appContext);
   }

   /**
    * Listener references are overwritten, so call detach before attaching again; otherwise only
    * the latest pair can be removed.
    */
   public final void attach(androidx.media3.common.Player player, kotlin.jvm.functions.Function0 callback) {
      PlayerStatsListener statsListener = new PlayerStatsListener(this, callback, player);
      this.playerListener = statsListener;
      player.addListener(statsListener);
      if (player instanceof ExoPlayer) {
         ManifestLoadErrorListener errorListener = new ManifestLoadErrorListener(this, callback, player);
         this.exoListener = errorListener;
         ((ExoPlayer)player).addAnalyticsListener(errorListener);
      }

   }

   /**
    * Both fields are cleared even when nothing was attached or the player is not an ExoPlayer.
    */
   public final void detach(androidx.media3.common.Player player) {
      if (player instanceof ExoPlayer) {
         ManifestLoadErrorListener errorListener = (ManifestLoadErrorListener)this.exoListener;
         if (errorListener != null) {
            ((ExoPlayer)player).removeAnalyticsListener(errorListener);
         }
      }

      this.exoListener = null;
      PlayerStatsListener statsListener = (PlayerStatsListener)this.playerListener;
      if (statsListener != null) {
         player.removeListener(statsListener);
      }

      this.playerListener = null;
   }

   public final void reportPlaybackEvent(String tag, String ty, PlaybackSession session, androidx.media3.common.Player player, Map extra) {
      String id = (String)this.contentId;
      if (id != null) {
         if (kotlin.text.StringsKt.isBlank(id)) {
            id = null;
         }

         if (id != null) {
            LinkedHashMap params = new LinkedHashMap<String, String>();
            // Missing season, episode or download id become empty strings, never the text "null".
            if (session != null) {
               params.put("session_id", session.sessionId);
               params.put("franchise_id", String.valueOf(session.franchiseId));
               params.put("content_type", session.contentType);
               Integer season = session.season;
               String seasonText;
               if (season != null) {
                  seasonText = season.toString();
               } else {
                  seasonText = null;
               }

               params.put("season", seasonText == null ? "" : seasonText);
               String episode = session.episode;
               params.put("episode", episode == null ? "" : episode);
               String sourceType = session.sourceType.name().toLowerCase(Locale.ROOT);
               params.put("source_type", sourceType);
               params.put("is_offline", String.valueOf(session.isOffline));
               String downloadId = session.downloadId;
               params.put("download_id", downloadId == null ? "" : downloadId);
               // Always sent empty.
               params.put("p2p_room_id", "");
            }

            if (player != null) {
               long position = player.getCurrentPosition();
               // A negative position is sent as 0.
               params.put("position_ms", String.valueOf(position < 0L ? 0L : position));
               long durationMs = player.getDuration();
               Long duration = durationMs;
               // A duration of 0 or less, which includes Media3's unset value, is sent as "".
               if (durationMs <= 0L) {
                  duration = null;
               }

               String durationText;
               if (duration != null) {
                  durationText = duration.toString();
               } else {
                  durationText = null;
               }

               params.put("duration_ms", durationText != null ? durationText : "");
               params.put("media_item_index", String.valueOf(player.getCurrentMediaItemIndex()));
            }

            // Fixed flags sent with every event.
            params.put("ads_enabled", String.valueOf(false));
            params.put("p2p_enabled", String.valueOf(true));
            params.put("offline_playback_enabled", String.valueOf(true));
            // Extras go in last, so an extra named "position_ms" replaces the computed one.
            params.putAll(extra);
            kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
            kotlinx.coroutines.CoroutineDispatcher ioContext = kotlinx.coroutines.Dispatchers.getIO();
            EventSendJob job = new EventSendJob(this, id, tag, ty, params, null);
            // The send runs on the IO dispatcher and this method returns at once; it is bound to
            // the lifecycle scope passed to the constructor.
            kotlinx.coroutines.BuildersKt.launch((androidx.lifecycle.LifecycleCoroutineScope)this.lifecycleOwner, ioContext, kotlinx.coroutines.CoroutineStart.DEFAULT, job);
         }
      }

   }
}
