/*
 * Records the outcome of an external player session for one movie or series episode. It reads
 * state from the "lift_external_progress" preferences and from a Bundle target (id, kind, season,
 * episode, duration, api), and goes on only while the stored active key matches and the session is
 * neither completed nor advanced. It may forward a stats intent, works out a duration and a
 * watched flag, and skips repeat work when the stored "last:" session string has not changed. A
 * watched movie is removed from history and queued as an UploadKey without a snapshot. Otherwise
 * the position is saved through ContentProbe and, unless the intent is a queue snapshot, queued as
 * a NativeProgressSyncSnapshot on ExternalProgress.pendingUpdates.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.dispatch.ContentProbe;
import app.favorites.HistoryRemoveOption;
import app.favorites.LocalSyncRepository;
import app.favorites.PlaybackCompletion;
import app.task.HashUtils;

public final class ProgressSyncCoroutine extends SuspendLambda implements Function1<Continuation<? super Unit>, Object> {
   /**
    * Must equal the stored "active" value for anything to run. It is also passed on in every
    * UploadKey.
    */
   public final String $activeKey;
   public final Intent $data;
   public final Progress $progress;
   /**
    * Its element is read as a Bundle each time it is used.
    */
   public final ObjectRef $target;
   public final Context $this_syncEpisodeState;

   public ProgressSyncCoroutine(Context context, String str, ObjectRef objectRef, Intent intent, Progress progress, Continuation continuation) {
      super(1, continuation);
      this.$this_syncEpisodeState = context;
      this.$activeKey = str;
      this.$target = objectRef;
      this.$data = intent;
      this.$progress = progress;
   }

   /**
    * Creates a fresh instance and runs its body directly with Unit. Nothing in the body suspends,
    * so all preference commits and channel sends finish on the calling thread before this returns
    * Unit.
    */
   @Override
   public final Object invoke(Continuation<? super Unit> arg1) {
      ProgressSyncCoroutine coroutine = new ProgressSyncCoroutine(
              this.$this_syncEpisodeState, this.$activeKey, this.$target, this.$data, this.$progress, arg1
      );
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // A failed resume value is rethrown before any preferences are read.
      kotlin.ResultKt.throwOnFailure($result);
      kotlinx.coroutines.CoroutineScope lock = ExternalProgress.syncLock;
      Context context = this.$this_syncEpisodeState;
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = context.getSharedPreferences("lift_external_progress", 0);
      String activeEntry = sharedPreferences.getString("active", null);
      String activeKey = this.$activeKey;
      boolean isActive = Intrinsics.areEqual(activeEntry, activeKey);
      Unit unit = Unit.INSTANCE;
      // Once "completed" or "advanced" is set, later reports for the same active key stop here.
      if (isActive
              && !sharedPreferences.getBoolean("completed", false)
              && !sharedPreferences.getBoolean("advanced", false)) {
         ObjectRef target = this.$target;
         // getInt and getLong give 0 for a missing key, so a Bundle without an id fails the id > 0
         // check below.
         int id = ((Bundle)target.element).getInt("id");
         String kind = ((Bundle)target.element).getString("kind");
         int season = ((Bundle)target.element).getInt("season");
         String episode = ((Bundle)target.element).getString("episode");
         // A missing episode becomes the empty string, which the blank check below rejects for
         // series.
         if (episode == null) {
            episode = "";
         }

         // Movies only need a positive id. Series also need a positive season and a non-blank
         // episode: season 2 with episode "5" passes, while season 0 or episode "" is ignored.
         if (id > 0
                 && kotlin.collections.CollectionsKt.contains(kotlin.collections.CollectionsKt.listOf(new String[]{"movie", "series"}), kind)
                 && (!Intrinsics.areEqual(kind, "series") || season > 0 && !kotlin.text.StringsKt.isBlank(episode))) {
            Intent data = this.$data;
            String apiId = "";
            boolean isSnapshot = data.getBooleanExtra("lift.queue.snapshot", false);
            Progress progress = this.$progress;
            Long positionMs = progress.positionMs;
            boolean completed = progress.completed;
            // Stats are forwarded only for a report that is not a queue snapshot and that either
            // has a positive position or is completed. A copy of the intent gets the target Bundle
            // and reason "episode" and goes straight to the receiver's onReceive.
            if (!isSnapshot && ((positionMs != null ? positionMs.longValue() : 0L) > 0L || completed)) {
               ExternalStartStatsReceiver statsReporter = ExternalStartStatsReceiver.INSTANCE;
               Intent intent = new Intent(data)
                       .putExtra("lift.progress.target", (Bundle)target.element)
                       .putExtra("lift.stats.reason", "episode");
               Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
               statsReporter.onReceive(context, intent);
            }

            // Duration: reported value, else the target's, else the last stored one
            Long durationMs = progress.durationMs;
            long duration;
            if (durationMs == null) {
               long targetDuration = ((Bundle)target.element).getLong("duration");
               durationMs = Long.valueOf(targetDuration);
               // A target duration of 0 or less counts as unknown, so the lookup falls through to
               // the stored "duration:" key. If that key is also 0 or less, the duration stays 0.
               if (durationMs.longValue() <= 0L) {
                  durationMs = null;
               }

               if (durationMs == null) {
                  long storedDuration = sharedPreferences.getLong(
                          HashUtils.keyBuilder("duration:", id, ":", season, ":").append(episode).toString(), 0L
                  );
                  Long stored = Long.valueOf(storedDuration);
                  if (stored.longValue() <= 0L) {
                     stored = null;
                  }

                  if (stored != null) {
                     duration = stored;
                  } else {
                     duration = 0L;
                  }
               } else {
                  duration = durationMs;
               }
            } else {
               duration = durationMs;
            }

            // A finished session is recorded at the full length. For example, a duration of
            // 2400000 sets the position to 2400000. With an unknown duration the reported position
            // is kept.
            if (completed && duration > 0L) {
               positionMs = Long.valueOf(duration);
            }

            // For example, id 12, season 1, episode "3", position 60000, duration 2400000, not
            // completed gives "12/1/3/60000/2400000/false". A null position prints as "null".
            String sessionValue = id + "/" + season + "/" + episode + "/" + positionMs + "/" + duration + "/" + completed;
            ContentProbe probe = new ContentProbe(context);
            HistoryRemoveOption removeOption = probe.historyOption();
            boolean watched;
            // Completed always counts as watched. Otherwise PlaybackCompletion.isWatched judges
            // the position against the duration, and a null position is never watched.
            if (!completed) {
               if (positionMs != null) {
                  long position = positionMs;
                  List thresholds = PlaybackCompletion.thresholdOptions;
                  Context appContext = (Context)probe.appContext;
                  Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
                  watched = PlaybackCompletion.isWatched(appContext, position, duration);
               } else {
                  watched = false;
               }
            } else {
               watched = true;
            }

            String api = ((Bundle)target.element).getString("api");
            if (api != null) {
               apiId = api;
            }

            // The series watched mark is committed before the duplicate check, so it is written
            // even when the rest is skipped.
            if (Intrinsics.areEqual(kind, "series") && watched) {
               sharedPreferences.edit()
                       .putBoolean(HashUtils.keyBuilder("watched:", id, ":", season, ":").append(episode).toString(), true)
                       .commit();
            }

            // Same id/season/episode format as the "selected" preference it is compared with.
            String episodeKey = id + "/" + season + "/" + episode;
            // Skips a report whose session string equals the last one stored, if the report is a
            // queue snapshot or its episode is already the selected one.
            if (Intrinsics.areEqual(
                    sharedPreferences.getString(HashUtils.keyBuilder("last:", id, ":", season, ":").append(episode).toString(), null),
                    sessionValue
            ) && (data.getBooleanExtra("lift.queue.snapshot", false)
                    || Intrinsics.areEqual(sharedPreferences.getString("selected", null), episodeKey))) {
               return unit;
            }

            // A watched movie leaves history unless the option is KEEP_BOTH. If removal fails, an
            // IllegalStateException is thrown and nothing after it runs.
            if (Intrinsics.areEqual(kind, "movie") && watched && removeOption != HistoryRemoveOption.KEEP_BOTH) {
               if (!probe.removeCompletedEntry(id)) {
                  throw new IllegalStateException("Не удалось удалить завершённый прогресс");
               }

               // REMOVE_BOTH also marks the title unwatched in the local repository under the
               // source "native_tv_player".
               if (removeOption == HistoryRemoveOption.REMOVE_BOTH && id > 0) {
                  String idString = String.valueOf(id);
                  ((LocalSyncRepository)probe.localRepository).markUnwatched(idString, "native_tv_player");
               }

               // Setting "completed" makes later runs with the same active key stop at the first
               // gate.
               sharedPreferences.edit()
                       .putBoolean("completed", true)
                       .putString(HashUtils.keyBuilder("last:", id, ":", season, ":").append(episode).toString(), sessionValue)
                       .commit();
               kotlinx.coroutines.channels.SendChannel eventQueue = ExternalProgress.pendingUpdates;
               Context applicationContext = context.getApplicationContext();
               Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
               long now = System.currentTimeMillis();
               // Movie removal sends an UploadKey with no snapshot and the current time.
               // trySendBlocking waits if the channel is full.
               kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(eventQueue, new UploadKey(applicationContext, activeKey, apiId, null, id, now));
               return unit;
            }

            // With no position, nothing more is saved or queued.
            if (positionMs != null) {
               long clampedPosition;
               // The position is capped at a known duration: 2500000 against 2400000 gives
               // 2400000. With duration 0 the position is left as reported.
               if (duration > 0L) {
                  clampedPosition = positionMs;
                  if (clampedPosition > duration) {
                     clampedPosition = duration;
                  }
               } else {
                  clampedPosition = positionMs;
               }

               PlaybackItem item;
               // The stored item supplies the current audio and subtitle choices. If the item is
               // neither a MovieItem nor a SeriesItem, these become null, null, null and false.
               if (Intrinsics.areEqual(kind, "series")) {
                  item = probe.findSeries(episode, id, season);
               } else {
                  item = probe.findMovie(id);
               }

               boolean isMovieItem = item instanceof MovieItem;
               String audioTitle;
               if (isMovieItem) {
                  audioTitle = ((MovieItem)item).audioTitle;
               } else if (item instanceof SeriesItem) {
                  audioTitle = ((SeriesItem)item).audioTitle;
               } else {
                  audioTitle = null;
               }

               Integer audioTrack;
               if (isMovieItem) {
                  audioTrack = ((MovieItem)item).audioTrack;
               } else if (item instanceof SeriesItem) {
                  audioTrack = ((SeriesItem)item).audioTrack;
               } else {
                  audioTrack = null;
               }

               String subtitleLabel;
               if (isMovieItem) {
                  subtitleLabel = ((MovieItem)item).subtitleLabel;
               } else if (item instanceof SeriesItem) {
                  subtitleLabel = ((SeriesItem)item).subtitleLabel;
               } else {
                  subtitleLabel = null;
               }

               boolean subtitlesDisabled;
               if (isMovieItem) {
                  subtitlesDisabled = ((MovieItem)item).subtitlesDisabled;
               } else if (item instanceof SeriesItem) {
                  subtitlesDisabled = ((SeriesItem)item).subtitlesDisabled;
               } else {
                  subtitlesDisabled = false;
               }

               // For queue snapshots the pending state is kept, and the series call below receives
               // false as its last argument.
               boolean snapshot = data.getBooleanExtra("lift.queue.snapshot", false);
               if (!snapshot) {
                  probe.clearPendingState(id);
               }

               if (Intrinsics.areEqual(kind, "movie")) {
                  probe.applyMoviePlayback(id, clampedPosition, duration, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled);
               } else {
                  probe.applySeriesPlayback(
                          id, season, episode, clampedPosition, duration, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, !snapshot
                  );
               }

               // A snapshot stores only the "last:" and "duration:" entries. It leaves "selected"
               // unchanged, sets no upload flag and queues nothing.
               if (snapshot) {
                  sharedPreferences.edit()
                          .putString(HashUtils.keyBuilder("last:", id, ":", season, ":").append(episode).toString(), sessionValue)
                          .putLong(HashUtils.keyBuilder("duration:", id, ":", season, ":").append(episode).toString(), duration)
                          .commit();
                  return unit;
               }

               // The pending upload flag is set only while favorite sync is enabled, and a missing
               // "enabled" key counts as enabled.
               if (context.getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).getBoolean("enabled", true)) {
                  context.getApplicationContext()
                          .getSharedPreferences("lift_favorite_sync", 0)
                          .edit()
                          .putBoolean("pending_progress_upload", true)
                          .commit();
               }

               // Storing "selected" along with "last:" lets an identical later report return early
               // at the duplicate check.
               sharedPreferences.edit()
                       .putString("selected", episodeKey)
                       .putString(HashUtils.keyBuilder("last:", id, ":", season, ":").append(episode).toString(), sessionValue)
                       .putLong(HashUtils.keyBuilder("duration:", id, ":", season, ":").append(episode).toString(), duration)
                       .commit();
               kotlinx.coroutines.channels.SendChannel eventQueue = ExternalProgress.pendingUpdates;
               Context applicationContext = context.getApplicationContext();
               Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
               Intrinsics.checkNotNull(kind);
               long now = System.currentTimeMillis();
               // The snapshot carries the clamped position and the current time. The UploadKey
               // itself gets 0 as its time here, unlike the movie removal path.
               NativeProgressSyncSnapshot syncSnapshot = new NativeProgressSyncSnapshot(
                       id,
                       kind,
                       season,
                       episode,
                       clampedPosition,
                       duration,
                       now,
                       audioTitle,
                       audioTrack,
                       subtitleLabel,
                       subtitlesDisabled
               );
               kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(eventQueue, new UploadKey(applicationContext, activeKey, apiId, syncSnapshot, id, 0L));
            }
         }
      }

      return unit;
   }
}
