package app.helpers;

import android.content.Context;
import android.os.Handler;

import kotlin.jvm.internal.Ref;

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

    /** Removes the runnable the ref holds (a pending poll) from the handler and clears the ref. */
    public static void cancelDelayed(Ref.ObjectRef ref, Handler handler) {
        Object pending = ref.element;
        if (pending != null) {
            handler.removeCallbacks((Runnable) pending);
        }
        ref.element = null;
    }
}
