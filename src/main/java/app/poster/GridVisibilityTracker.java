/*
 * Loads posters lazily for images inside a GridLayout. While the grid is attached to a window, the
 * tracker registers scroll and layout listeners on the view tree and observes the host's
 * lifecycle, and each trigger posts at most one check for the next animation frame. That check
 * starts a load for each unloaded entry whose image overlaps the grid's on-screen area and marks
 * it loaded. Detaching from the window or stopping the lifecycle cancels the started loads and
 * clears the flags, so those images load again when next visible; onDestroy ends tracking for
 * good.
 */
package app.poster;

import app.host.HostActivity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.internal.Intrinsics;
import app.catalog2.GlobalLayoutDispatcher;
import app.catalog2.ScrollDispatcher;

import java.util.ArrayList;

public final class GridVisibilityTracker implements View.OnAttachStateChangeListener, DefaultLifecycleObserver {
    public final GridLayout grid;
    public final HostActivity lifecycle;
    /**
     * TrackedImage entries, walked in order by checkVisible and resetLoadedFlags and cleared on
     * destroy.
     */
    public final ArrayList entries;
    /**
     * These rects and the point are reused by every check, so a check allocates no new geometry
     * objects.
     */
    public final Rect visibleRect;
    public final Point visiblePoint;
    public final Rect rowRect;
    public final Runnable checkRunnable;
    public final ScrollDispatcher scrollListener;
    public final GlobalLayoutDispatcher layoutListener;
    /**
     * Non-null only between attach and detach; attach tests it so the listeners are never
     * registered twice.
     */
    public ViewTreeObserver viewTreeObserver;
    /**
     * Set once by onDestroy and never cleared; attach, scheduleCheck and checkVisible then return
     * early.
     */
    public boolean detached;
    /**
     * True while a check is posted but not yet run, so repeated triggers collapse into one post.
     */
    public boolean scheduled;

    public GridVisibilityTracker(GridLayout grid, HostActivity lifecycle) {
        this.grid = grid;
        this.lifecycle = lifecycle;
        this.entries = new ArrayList();
        this.visibleRect = new Rect();
        this.visiblePoint = new Point();
        this.rowRect = new Rect();
        this.checkRunnable = this::checkVisible;
        this.scrollListener = new ScrollDispatcher(1, this);
        this.layoutListener = new GlobalLayoutDispatcher(1, this);
        // The listener is added before the attached test so later attaches are caught; if the grid
        // is already attached no attach event will come, so attach runs now.
        grid.addOnAttachStateChangeListener(this);
        if (grid.isAttachedToWindow()) {
            attach();
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // A second destroy call returns here instead of repeating the teardown.
        if (this.detached) return;
        // Set before detach so that no later attach or scheduleCheck can restart the tracker.
        this.detached = true;
        detach();
        this.grid.removeOnAttachStateChangeListener(this);
        this.entries.clear();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        scheduleCheck();
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // Stopping cancels started loads and clears the flags; the onStart that follows schedules
        // a check that reloads whatever is visible.
        resetLoadedFlags();
    }

    public final void attach() {
        if (this.detached || this.viewTreeObserver != null) return;
        ViewTreeObserver observer = this.grid.getViewTreeObserver();
        observer.addOnScrollChangedListener(this.scrollListener);
        observer.addOnGlobalLayoutListener(this.layoutListener);
        this.viewTreeObserver = observer;
        this.lifecycle.getLifecycle().addObserver(this);
        scheduleCheck();
    }

    public final void detach() {
        ViewTreeObserver observer = this.viewTreeObserver;
        if (observer != null) {
            // A view-tree observer that is no longer alive throws when listeners are removed from
            // it, so removal is skipped for such an observer.
            boolean alive = observer.isAlive();
            ViewTreeObserver activeObserver = alive ? observer : null;
            if (activeObserver != null) {
                activeObserver.removeOnScrollChangedListener(this.scrollListener);
                activeObserver.removeOnGlobalLayoutListener(this.layoutListener);
            }
        }
        this.viewTreeObserver = null;
        // Without the lifecycle observer, onStart and onStop no longer fire until the next attach
        // adds it back.
        this.lifecycle.getLifecycle().removeObserver(this);
        // Drops a check that was posted but not yet run; resetting scheduled lets the next attach
        // post a fresh one.
        this.grid.removeCallbacks(this.checkRunnable);
        this.scheduled = false;
        resetLoadedFlags();
    }

    public final void resetLoadedFlags() {
        ArrayList list = this.entries;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            Object item = list.get(i);
            TrackedImage tracked = (TrackedImage) item;
            // Only entries that started a load are cancelled, but every flag is cleared so the
            // next check treats all entries as new.
            if (tracked.loaded) {
                Handler handler = PosterLoader.handler;
                PosterLoader.cancel(tracked.image);
            }
            tracked.loaded = false;
        }
    }

    /**
     * The posted check: loads the poster of every tracked image that is now on screen (its visible
     * part meets the grid's visible area) and was not loaded yet. Images off screen or not laid out
     * yet wait for a later scroll or layout, which schedules the next check.
     */
    public final void checkVisible() {
        // Cleared first so triggers arriving during or after this check can post the next one.
        this.scheduled = false;
        if (this.detached || !this.grid.isAttachedToWindow()) return;
        // When no part of the grid is on screen, nothing loads in this pass.
        if (!this.grid.getGlobalVisibleRect(this.visibleRect, this.visiblePoint)) return;
        ArrayList list = this.entries;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            TrackedImage entry = (TrackedImage) list.get(i);
            if (entry.loaded) continue;
            ImageView image = entry.image;
            // Rect.intersects is strict: with the grid visible over (0,100,1080,900), an image at
            // (0,900,300,1200) only touches the bottom edge, so 900 < 900 fails and the image is
            // skipped.
            if (!image.isShown() || !image.getGlobalVisibleRect(this.rowRect) || !Rect.intersects(this.visibleRect, this.rowRect)) continue;
            // Marked before the load so a later check cannot start it twice; the image's current
            // width and height go to the loader as the target size.
            entry.loaded = true;
            PosterLoader.loadInto(entry.url, image, image.getWidth(), image.getHeight());
        }
    }

    public final void scheduleCheck() {
        if (this.detached || this.scheduled || !this.grid.isAttachedToWindow()) return;
        this.scheduled = true;
        // postOnAnimation runs the check on the next frame, so many scroll events within one frame
        // lead to a single check.
        this.grid.postOnAnimation(this.checkRunnable);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        attach();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        detach();
    }
}
