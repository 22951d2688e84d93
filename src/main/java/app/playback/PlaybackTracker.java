package app.playback;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fields are typed Object and read under different casts by attach(), build() and detach(), so
 * what each one holds depends on which methods have run.
 */
public final class PlaybackTracker {
   public final Object contentId;
   public Object cacheFactory;
   public Object lifecycleOwner;
   public Object dataFactory;
   public Object playerListener;
   public Object exoListener;
   public boolean attached;

   /**
    * The cache factory gets the application context, so it does not keep the passed context, such
    * as an Activity, reachable.
    */
   public PlaybackTracker(Context context, String contentId, androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner, PlayerFeatureFlags features) {
      this.contentId = contentId;
      this.lifecycleOwner = lifecycleOwner;
      Context appContext = context.getApplicationContext();
      this.cacheFactory = new W.a_2(appContext, 9);
   }

   /**
    * The stats listener goes on every player, and the error listener only on an ExoPlayer. Both
    * instances are stored so detach() can remove the same objects.
    */
   public final void attach(androidx.media3.common.Player player, kotlin.jvm.functions.Function0 callback) {
      PlayerStatsListener statsListener = new PlayerStatsListener(this, callback, player);
      this.playerListener = statsListener;
      player.addListener(statsListener);
      if (player instanceof ExoPlayer) {
         ManifestLoadErrorListener errorListener = new ManifestLoadErrorListener(this, callback, player);
         this.exoListener = errorListener;
         q0.k collector = ((app.media3.B_2)(ExoPlayer)player).t;
         collector.n.a(errorListener);
      }

   }

   /**
    * attached is read before it is set to true, so a second call sees true at the check.
    */
   public final app.audio.U_2 build() {
      boolean built = this.attached;
      boolean valid = true;
      n2.g.t(!built);
      this.attached = true;
      // A default cache factory is created only when none was set.
      if ((A0.q_2)this.cacheFactory == null) {
         this.cacheFactory = new A0.q_2(new g0.m_2[0]);
      }

      // With no exoListener, a sink config is assembled from the factory and listener fields.
      // Otherwise those two fields are expected to be null.
      if ((app.audio.K_2)this.exoListener == null) {
         W.a_2 currentFactory = (W.a_2)this.dataFactory;
         Context context = (Context)this.contentId;
         if (currentFactory == null) {
            this.dataFactory = new W.a_2(context, 22);
         }

         if ((app.audio.V_2)this.playerListener == null) {
            this.playerListener = app.audio.V_2.a;
         }

         app.audio.J_2 sinkConfig = new app.audio.J_2(context);
         r0.b_2 capabilities;
         // Capabilities come from lifecycleOwner only when there is no context.
         if (context != null) {
            capabilities = null;
         } else {
            capabilities = (r0.b_2)this.lifecycleOwner;
         }

         Context configContext = sinkConfig.a;
         if (configContext == null) {
            sinkConfig.d = capabilities;
         }

         W.a_2 configFactory = (W.a_2)this.dataFactory;
         sinkConfig.b = configFactory;
         sinkConfig.c = (app.audio.V_2)this.playerListener;
         // The fallback data factory uses the config's context, not the tracker's.
         if (configFactory == null) {
            sinkConfig.b = new W.a_2(configContext, 22);
         }

         this.exoListener = new app.audio.K_2(sinkConfig);
      } else {
         n2.g.t((W.a_2)this.dataFactory == null);
         n2.g.t((app.audio.V_2)this.playerListener != null ? false : valid);
      }

      return new app.audio.U_2(this);
   }

   /**
    * Listeners are removed from the player before the fields are cleared. Both fields end up null
    * even when nothing was registered.
    */
   public final void detach(androidx.media3.common.Player player) {
      if (player instanceof ExoPlayer) {
         ManifestLoadErrorListener errorListener = (ManifestLoadErrorListener)this.exoListener;
         if (errorListener != null) {
            app.media3.B_2 exoPlayer = (app.media3.B_2)(ExoPlayer)player;
            exoPlayer.c2();
            exoPlayer.t.n.e(errorListener);
         }
      }

      this.exoListener = null;
      PlayerStatsListener statsListener = (PlayerStatsListener)this.playerListener;
      if (statsListener != null) {
         player.removeListener(statsListener);
      }

      this.playerListener = null;
   }

   /**
    * Nothing is sent when contentId is null or q4.k.I0 returns true for it. Keys keep insertion
    * order, and absent session values are sent as "".
    */
   public final void reportPlaybackEvent(String tag, String ty, PlaybackSession session, androidx.media3.common.Player player, Map extra) {
      String id = (String)this.contentId;
      if (id != null) {
         if (kotlin.text.StringsKt.isBlank(id)) {
            id = null;
         }

         if (id != null) {
            LinkedHashMap params = new LinkedHashMap<String, String>();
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
               params.put("p2p_room_id", "");
            }

            if (player != null) {
               long position = player.getCurrentPosition();
               // A negative position is reported as 0.
               params.put("position_ms", String.valueOf(position < 0L ? 0L : position));
               long durationMs = player.getDuration();
               Long duration = durationMs;
               // A duration of 0 or below is sent as "" rather than a number.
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

            params.put("ads_enabled", String.valueOf(false));
            params.put("p2p_enabled", String.valueOf(true));
            params.put("offline_playback_enabled", String.valueOf(true));
            // Keys in extra overwrite same-named keys set above, including the fixed flags.
            params.putAll(extra);
            kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
            kotlinx.coroutines.CoroutineDispatcher ioContext = kotlinx.coroutines.Dispatchers.getIO();
            EventSendJob job = new EventSendJob(this, id, tag, ty, params, null);
            // The send itself runs in EventSendJob, launched with the lifecycle owner.
            kotlinx.coroutines.BuildersKt.launch((androidx.lifecycle.LifecycleCoroutineScope)this.lifecycleOwner, ioContext, kotlinx.coroutines.CoroutineStart.DEFAULT, job);
         }
      }

   }

   /**
    * contentId stays null, so reportPlaybackEvent() sends nothing from this instance.
    */
   public PlaybackTracker() {
      this.contentId = null;
      this.lifecycleOwner = r0.b_2.g;
   }

   /**
    * The Context is kept in contentId. build() reads it back from there as a Context.
    */
   public PlaybackTracker(Context context) {
      this.contentId = context;
      this.lifecycleOwner = r0.b_2.g;
   }
}
