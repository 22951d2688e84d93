/*
 * Ties a grid adapter and a poster image view to a lifecycle owner. The adapter is enabled between
 * onStart and onStop; on destroy it is released and any poster load for the image view is
 * cancelled. The remaining callbacks do nothing.
 */
package app.navigation;

import android.os.Handler;
import android.widget.ImageView;

import app.grid.GridItemAdapter;
import app.poster.PosterLoader;

public final class PosterLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {

    public final GridItemAdapter adapter;

    public final ImageView imageView;

    public PosterLifecycleObserver(GridItemAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        this.adapter.release();
        Handler handler = PosterLoader.mainHandler;
        // The image view identifies which poster load to cancel, and cancellation happens after
        // the adapter is released.
        PosterLoader.cancel(this.imageView);
    }

    @Override
    public final void onPause(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        this.adapter.setEnabled(true);
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        this.adapter.setEnabled(false);
    }
}
