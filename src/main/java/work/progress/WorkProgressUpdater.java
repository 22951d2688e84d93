/*
 * Only builds its prefixed logger tag once, when the class loads.
 */
package work.progress;

import androidx.work.Logger;

public final class WorkProgressUpdater {

    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }
}
