package app.helpers;

import android.content.Context;

/**
 * Small helpers shared by the app's screens and services.
 */
public final class LiftHelpers {
    private LiftHelpers() {
    }

    /** Truncating dp to px, the same conversion as the screens' own dpToPx. */
    public static int dpToPx(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Runs the task on a new daemon thread with that name, so it never keeps the process alive. */
    public static Thread startDaemonThread(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
