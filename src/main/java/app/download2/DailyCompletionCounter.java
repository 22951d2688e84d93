/*
 * Records, at most once per instance, that a download for one day finished. It may first add one
 * to the persisted completed count for that day, then releases one in-flight attempt from
 * DailyDownloadLimiter.attemptsByDay. Both steps run under the DailyDownloadLimiter.INSTANCE lock,
 * the object whose static map it edits.
 */
package app.download2;


import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;

public final class DailyCompletionCounter {

    /**
     * Set once the attempt has been released; later calls then do nothing.
     */
    public boolean recorded;

    public final SharedPreferences prefs;

    public final String dayKey;

    public DailyCompletionCounter(SharedPreferences prefs, String dayKey) {
        this.prefs = prefs;
        this.dayKey = dayKey;
    }

    public final void recordCompletion(boolean increment) {
        synchronized (DailyDownloadLimiter.INSTANCE) {
            if (!recorded) {
                // The prefs write runs only when increment is true and the stored day equals
                // dayKey. If that commit returns false, the release is skipped and recorded stays
                // false, so a later call can try again.
                if (!increment || !Intrinsics.areEqual(prefs.getString("day", null), dayKey) || prefs.edit().putInt("completed", prefs.getInt("completed", 0) + 1).commit()) {
                    LinkedHashMap map = DailyDownloadLimiter.attemptsByDay;
                    String dayKey = this.dayKey;
                    Integer stored = (Integer) map.get(dayKey);

                    // A missing entry counts as 1 and the result is clamped at 0: 3 becomes 2,
                    // while a missing entry or 0 becomes 0, which the check below removes.
                    int max = (stored != null ? stored.intValue() : 1) - 1;
                    if (max < 0) {
                        max = 0;
                    }

                    map.put(dayKey, max);
                    Integer updated = (Integer) map.get(this.dayKey);
                    if (updated != null && updated.intValue() == 0) {
                        map.remove(this.dayKey);
                    }
                    recorded = true;
                }
            }
        }
    }
}
