/*
 * Decides when a played title counts as watched, using a completion percentage kept in app-private
 * shared preferences and limited to a fixed list of choices. Readers fall back to 94, and writers
 * reject any value not on the list.
 */
package app.favorites;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class PlaybackCompletion {
    public static final List thresholdOptions = kotlin.collections.CollectionsKt.listOf(new Integer[]{80, 85, 90, 92, 94, 96, 98, 100});

    public static int getWatchedThresholdPercent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Reads through the application context, so every caller sees the same store; mode 0 is
        // private.
        int percent = context.getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0).getInt("watched_threshold_percent", 94);
        Integer percentBoxed = percent;
        // A stored value that is not among the options, such as 95, is ignored in favour of 94.
        return thresholdOptions.contains(percentBoxed) ? percent : 94;
    }

    public static boolean isWatched(Context context, long positionMs, long durationMs) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A zero or negative duration, or a negative position, gives false; 940000 of 1000000 ms
        // is 0.94, which meets the default threshold of 94.
        return durationMs > 0 && positionMs >= 0 && ((double) positionMs / (double) durationMs) >= (double) getWatchedThresholdPercent(context) / 100.0d;
    }

    public static void setWatchedThresholdPercent(Context context, int percent) {
        Integer percentBoxed = percent;
        if (!thresholdOptions.contains(percentBoxed)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        context.getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0).edit().putInt("watched_threshold_percent", percent).apply();
    }
}
