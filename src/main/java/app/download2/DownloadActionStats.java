/*
 * Sends download statistics events without blocking the caller. A parameter map is built from the
 * playlist, season and episode, and a StatsEventTask is handed to a single background thread.
 * Failures inside the method are logged as warnings and never thrown.
 */
package app.download2;




import kotlin.ResultKt;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.Unit;

import app.playback.NamedThreadFactory;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadActionStats {
    public static final DownloadActionStats INSTANCE = new DownloadActionStats();
    /**
     * One worker with a bounded queue of 256. When the queue is full, AbortPolicy makes execute
     * throw, and that exception is caught and logged below.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(256), new NamedThreadFactory(8), new ThreadPoolExecutor.AbortPolicy());

    /**
     * Only a null apiBaseUrl escapes as an exception, because it is checked before the try; a null
     * context or storageType fails inside the try and is logged.
     */
    public final void enqueueDownloadEvent(Context context, String apiBaseUrl, StorageType storageType, int playlistId, Integer season, String episode) {
        Object result;
        Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
        try {
            // The queued task gets the application context rather than the caller's context.
            Context applicationContext = context.getApplicationContext();
            // Insertion order is kept, e.g. playlistId 42, season 2, episode "  " gives
            // {sub=queued, value=1, playlist_id=42, season=2}.
            LinkedHashMap params = MapsKt.linkedMapOf(new Pair("sub", "queued"), new Pair("value", "1"), new Pair("playlist_id", String.valueOf(playlistId)));
            if (season != null) {
                params.put("season", String.valueOf(season.intValue()));
            }
            if (episode != null) {
                // A blank episode is treated like a missing one and is left out of the map.
                if (StringsKt.isBlank(episode)) {
                    episode = null;
                }
                if (episode != null) {
                    params.put("episode", episode);
                }
            }
            executor.execute(new app.playback3.StatsEventTask(apiBaseUrl, applicationContext, "download", storageType.label, params));
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Only the Failure form carries an exception; the Unit result means the task was queued.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            Log.w("DownloadActionStats", "Unable to enqueue download event", error);
        }
    }
}
