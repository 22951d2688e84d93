/*
 * Defers a submitted Runnable until the activity's decor view next draws, then stops listening
 * once the activity reports fully drawn or a ten-second deadline passes. execute stores the
 * runnable and requests a redraw; onDraw runs it and clears it; run, posted to the decor view,
 * removes this object as a draw listener. Only the latest runnable is kept, because execute
 * overwrites pendingRunnable.
 */
package app.ui.compat;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import app.host.HostActivity;

import app.dispatch.SyncState;

public final class DelayedDrawExecutor implements Executor, ViewTreeObserver.OnDrawListener, Runnable {
    public final HostActivity activity;
    public final long startTime;

    public Runnable pendingRunnable;
    public boolean invalidated;

    public DelayedDrawExecutor(HostActivity androidXActivity) {
        this.activity = androidXActivity;
        // A deadline, not a start time: boot-relative uptime plus 10000 ms. A draw with nothing
        // pending after that moment ends listening.
        this.startTime = SystemClock.uptimeMillis() + 10000;
        this.invalidated = false;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.invalidated) {
            // invalidate must run on the UI thread; from any other thread postInvalidate queues
            // the redraw instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new androidx.media3.exoplayer.video.q_2(4, this));
    }

    @Override
	public final void onDraw() {
        boolean fullyDrawn;
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            SyncState fullyDrawnReporter = this.activity.fullyDrawnReporter;
            // The reported flag is read while holding the reporter's lock.
            synchronized (fullyDrawnReporter.lock) {
                fullyDrawn = fullyDrawnReporter.reported;
            }
            if (fullyDrawn) {
                this.invalidated = false;
                // Posted rather than removed directly, because ViewTreeObserver throws
                // IllegalStateException if a draw listener is removed during onDraw dispatch.
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }

        if (SystemClock.uptimeMillis() > this.startTime) {
            this.invalidated = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
	public final void run() {
        ViewTreeObserver observer = this.activity.getWindow().getDecorView().getViewTreeObserver();
        observer.removeOnDrawListener(this);
    }
}
