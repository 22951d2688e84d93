package app.tv.display;

import android.os.Handler;

/**
 * A repeating tick of the TV player's runtime overlay: each run does action and posts itself again
 * on handler after intervalMs. It stops when the owner removes it with handler.removeCallbacks.
 */
public final class DelayedRunnable implements Runnable {
    public final Handler handler;
    public final long intervalMs;
    public final Runnable action;

    public DelayedRunnable(Handler handler, long intervalMs, Runnable action) {
        this.handler = handler;
        this.intervalMs = intervalMs;
        this.action = action;
    }

    @Override
    public final void run() {
        action.run();
        handler.postDelayed(this, intervalMs);
    }
}
