package work.progress;

import app.lift.util.Logger2;

public final class WorkProgressUpdater {

    static {
        // The class only registers this log tag when it is initialized.
        Logger2.makeTag("WorkProgressUpdater");
    }
}
