/*
 * Turns an intent carrying a progress target bundle and a session token into one "player_start"
 * statistics event, dropping repeats and sending the work to a single background worker. onReceive
 * reads the bundle, works out a platform name from a stored UI-mode override or the device's UI
 * mode, builds an ordered field map and queues a StatsEventTask on the shared executor. Any
 * failure on the way, a full queue included, is logged instead of thrown.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.update.UiMode;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ExternalStartStatsReceiver {
   public static final ExternalStartStatsReceiver INSTANCE = new ExternalStartStatsReceiver();
   /**
    * One worker thread with a 64-slot queue; the abort policy makes execute throw when the queue
    * is full, and onReceive logs that, so such events are lost.
    */
   public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(64), new NamedThreadFactory(1), new ThreadPoolExecutor.AbortPolicy());
   /**
    * Insertion-ordered, so first() is the oldest key; all access goes through its own monitor.
    */
   public static final LinkedHashSet<String> recentKeys = new LinkedHashSet<>();

   public final void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Object result;
      try {
         Context applicationContext = context.getApplicationContext();
         BaseBundle target = intent.getBundleExtra("lift.progress.target");
         if (target == null) {
            return;
         }

         String token = intent.getStringExtra("lift.progress.token");
         if (token == null) {
            return;
         }

         // E.g. token "abc", id 12, season 1, episode "3" gives "abc/12/1/3"; a missing int reads
         // as 0 and a missing episode as "null".
         String key = token + "/" + target.getInt("id") + "/" + target.getInt("season") + "/" + target.getString("episode");
         // Each start is reported once; only the most recent 512 keys are remembered
         synchronized (recentKeys) {
            // The key is recorded before the task is queued, so a start whose queueing later fails
            // is still treated as sent.
            if (!recentKeys.add(key)) {
               return;
            }

            // Adding the 513th key evicts the oldest one, keeping the set at 512.
            while (recentKeys.size() > 512) {
               recentKeys.remove(kotlin.collections.CollectionsKt.first(recentKeys));
            }
         }

         String apiBaseUrl = target.getString("api");
         if (apiBaseUrl == null) {
            apiBaseUrl = "";
         }

         Intrinsics.checkNotNull(applicationContext);
         SharedPreferences preferences = applicationContext.getSharedPreferences("lift_ui_mode_prefs", 0);
         // A stored identifier that matches no UiMode entry, or none at all, leaves override null
         // and falls back to the device configuration.
         String overrideId = preferences.getString("ui_mode_override", null);
         Iterator iterator = UiMode.getEntries().iterator();

         Object found;
         while (true) {
            if (iterator.hasNext()) {
               Object element = iterator.next();
               if (!((UiMode) element).identifier.equals(overrideId)) {
                  continue;
               }

               found = element;
               break;
            }

            found = null;
            break;
         }

         UiMode override = (UiMode) found;
         // Masking uiMode with 15 gives the UI mode type, and 4 is the television type, so TVs
         // report "tv" and everything else "mobile".
         String platform = override != null ? override.identifier : ((applicationContext.getResources().getConfiguration().uiMode & 15) == 4 ? "tv" : "mobile");
         Pair[] pairs = new Pair[10];
         pairs[0] = new Pair("label", "external");
         pairs[1] = new Pair("session_id", token);
         pairs[2] = new Pair("platform", platform);
         // Extras that are absent fall back to fixed values: reason "open", the other text fields
         // "".
         String value = intent.getStringExtra("lift.stats.reason");
         if (value == null) {
            value = "open";
         }

         pairs[3] = new Pair("reason", value);
         pairs[4] = new Pair("franchise_id", String.valueOf(target.getInt("id")));
         value = target.getString("kind");
         if (value == null) {
            value = "";
         }

         pairs[5] = new Pair("content_type", value);
         pairs[6] = new Pair("season", String.valueOf(target.getInt("season")));
         value = target.getString("episode");
         if (value == null) {
            value = "";
         }

         pairs[7] = new Pair("episode", value);
         pairs[8] = new Pair("is_offline", "false");
         value = intent.getStringExtra("lift.progress.player");
         if (value == null) {
            value = "";
         }

         pairs[9] = new Pair("external_player", value);
         LinkedHashMap fields = kotlin.collections.MapsKt.linkedMapOf(pairs);
         // duration_ms is added only for a positive duration, so 0 or a missing value leaves the
         // field out.
         long durationMs = target.getLong("duration");
         Number duration = durationMs;
         if (durationMs <= 0L) {
            duration = null;
         }

         if (duration != null) {
            fields.put("duration_ms", String.valueOf(duration.longValue()));
         }

         executor.execute(new app.playback3.StatsEventTask(apiBaseUrl, applicationContext, "player_start", platform, fields));
         result = Unit.INSTANCE;
      } catch (Throwable error) {
         result = kotlin.ResultKt.createFailure(error);
      }

      // Only a failure is logged; a queued task produces no log line.
      Throwable failure = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
      if (failure != null) {
         Log.w("ExternalStartStats", "Unable to queue external player start", failure);
      }
   }
}
