/*
 * Coroutine body with two modes that read playback data carried by an Intent. Mode 0 runs after
 * external playback. When the recorded session token still matches and the current episode is
 * marked watched, it carries saved progress onto the queued next episode, marks the session as
 * advanced and queues an upload snapshot. Mode 1 looks up the saved position for the title named
 * in the intent and returns it in whole seconds. invoke builds a fresh instance per call, so one
 * object can be started more than once.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.dispatch.ContentProbe;
import app.task.HashUtils;

public final class ProgressIntentJob extends SuspendLambda implements Function1<Object, Object> {
   /**
    * 0 selects the advance-to-next-episode path; any other value selects the resume-position
    * lookup.
    */
   public final int mode;
   public final Intent intent;
   public final Context context;

   public ProgressIntentJob(Intent intent, Context context, Continuation completion, int mode) {
      super(1, completion);
      this.mode = mode;
      this.intent = intent;
      this.context = context;
   }

   @Override
   public final Object invoke(Object value) {
      int mode = this.mode;
      Continuation completion = (Continuation)value;
      switch (mode) {
         case 0:
            // The fresh instance's result is discarded, so mode 0 callers always get Unit.
            ProgressIntentJob job = new ProgressIntentJob(this.intent, this.context, completion, 0);
            Unit unit = Unit.INSTANCE;
            job.invokeSuspend(unit);
            return unit;
         default:
            // Mode 1 returns whatever invokeSuspend returns, a boxed Long of seconds.
            return (new ProgressIntentJob(this.intent, this.context, completion, 1)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Context context = this.context;
      String selectedEpisode = "";
      long seconds = 0L;
      Intent intent = this.intent;
      switch (this.mode) {
         case 0:
            kotlin.ResultKt.throwOnFailure(result);
            // The next-episode bundle, the progress target bundle and the token are all required.
            // If any is missing, the method returns Unit with nothing changed.
            BaseBundle queueBundle = intent.getBundleExtra("lift.queue.next");
            Unit unit = Unit.INSTANCE;
            if (queueBundle != null) {
               BaseBundle progressBundle = intent.getBundleExtra("lift.progress.target");
               if (progressBundle != null) {
                  String token = intent.getStringExtra("lift.progress.token");
                  if (token != null) {
                     SharedPreferences sharedPreferences = context.getSharedPreferences("lift_external_progress", 0);
                     int id = progressBundle.getInt("id");
                     int season = progressBundle.getInt("season");
                     String episode = progressBundle.getString("episode");
                     String watchedKey = HashUtils.buildKey("watched:", id, ":", season, ":").append(episode).toString();
                     String subtitleFallback = null;
                     // All four checks must pass. The token must be the active one, this session
                     // must not have advanced yet, the target episode's watched key must be set,
                     // and the queued item must belong to the same title. The watched key is
                     // HashUtils.buildKey over "watched:", id, ":", season and ":", with the
                     // episode appended.
                     if (Intrinsics.areEqual(sharedPreferences.getString("active", null), token) && !sharedPreferences.getBoolean("advanced", false) && sharedPreferences.getBoolean(watchedKey, false) && queueBundle.getInt("id") == id) {
                        int queueSeason = queueBundle.getInt("season");
                        String queueEpisode = queueBundle.getString("episode");
                        if (queueEpisode == null) {
                           queueEpisode = "";
                        }

                        // An id or season of 0 or less, or a blank queued episode, stops here even
                        // though the earlier checks passed.
                        if (id > 0 && queueSeason > 0 && !kotlin.text.StringsKt.isBlank(queueEpisode)) {
                           ContentProbe probe = new ContentProbe(context);
                           SeriesItem series = probe.findSeries(queueEpisode, id, queueSeason);
                           long positionMs;
                           // An existing record for the next episode keeps its position and its
                           // audio and subtitle choices. Without one, the episode starts at 0 with
                           // none set.
                           if (series != null) {
                              positionMs = series.positionMs;
                           } else {
                              positionMs = 0L;
                           }

                           long duration = queueBundle.getLong("duration");
                           // A negative duration is stored as 0.
                           if (duration < 0L) {
                              duration = 0L;
                           }

                           ContentProbe.saveProgress(
                              probe,
                              id,
                              queueSeason,
                              queueEpisode,
                              positionMs,
                              duration,
                              series != null ? series.audioTitle : null,
                              series != null ? series.audioTrack : null,
                              series != null ? series.subtitleLabel : null,
                              series != null ? series.subtitlesDisabled : false,
                              512
                           );
                           // commit writes synchronously, so once it returns the stored advanced
                           // flag stops this token from advancing again.
                           sharedPreferences.edit().putBoolean("advanced", true).commit();
                           // A flag that was never stored counts as enabled.
                           if (context.getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).getBoolean("enabled", true)) {
                              context.getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).edit().putBoolean("pending_progress_upload", true).commit();
                           }

                           kotlinx.coroutines.channels.SendChannel eventQueue = ExternalProgress.pendingUpdates;
                           Context applicationContext = context.getApplicationContext();
                           Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                           String apiValue = queueBundle.getString("api");
                           // A missing api extra becomes an empty string rather than null.
                           String api = apiValue == null ? "" : apiValue;
                           long currentTimeMillis = System.currentTimeMillis();
                           String audioTitle = series != null ? series.audioTitle : null;
                           Integer audioTrack = series != null ? series.audioTrack : null;
                           String subtitle = series != null ? series.subtitleLabel : subtitleFallback;
                           boolean subtitlesDisabled = series != null ? series.subtitlesDisabled : false;
                           NativeProgressSyncSnapshot snapshot = new NativeProgressSyncSnapshot(
                              id, "series", queueSeason, queueEpisode, positionMs, duration, currentTimeMillis, audioTitle, audioTrack, subtitle, subtitlesDisabled
                           );
                           // trySendBlocking waits while the channel is full instead of dropping
                           // the upload. The snapshot is typed "series" and stamped with the
                           // current wall-clock time.
                           kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(eventQueue, new UploadKey(applicationContext, token, api, snapshot, id, 0L));
                        }
                     }
                  }
               }
            }

            return unit;
         default:
            kotlin.ResultKt.throwOnFailure(result);
            int franchiseId = intent.getIntExtra("progress_franchise", 0);
            Long resultSeconds;
            // Without a positive franchise id there is nothing to look up, so 0 seconds is
            // returned.
            if (franchiseId <= 0) {
               resultSeconds = new Long(0L);
               return resultSeconds;
            }

            // Integer.MIN_VALUE marks a missing season, so any real season, including 0, can be
            // told apart from it.
            int season = intent.getIntExtra("selected_season", Integer.MIN_VALUE);
            String episode = intent.getStringExtra("selected_episode");
            if (episode != null) {
               selectedEpisode = episode;
            }

            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            ContentProbe probe = new ContentProbe(applicationContext);
            PlaybackItem item;
            // A series lookup needs both a season and a non-blank episode; otherwise the id is
            // looked up as a movie.
            if (season != Integer.MIN_VALUE && !kotlin.text.StringsKt.isBlank(selectedEpisode)) {
               item = probe.findSeries(selectedEpisode, franchiseId, season);
            } else {
               item = probe.findMovie(franchiseId);
            }

            if (item instanceof MovieItem) {
               // Integer division drops the remainder; for example, positionMs 95900 gives 95
               // seconds.
               seconds = ((MovieItem)item).positionMs / 1000;
            } else if (item instanceof SeriesItem) {
               SeriesItem series = (SeriesItem)item;
               // A series record counts only when it matches exactly the requested season and
               // episode. Any other record leaves the result at 0.
               if (series.season == season && Intrinsics.areEqual(series.episode, selectedEpisode)) {
                  seconds = series.positionMs / 1000;
               }
            }

            resultSeconds = new Long(seconds);
            return resultSeconds;
      }
   }
}
