package app.navigation;

import android.os.Handler;
import android.widget.ImageView;

import app.grid.GridItemAdapter;
import app.poster.PosterLoader;

/**
 * Ties the grid adapter and the poster load for one ImageView to a lifecycle owner. The remaining
 * callbacks are left empty.
 */
public final class PosterLifecycleObserver implements androidx.lifecycle.d_2 {

    public final GridItemAdapter adapter;

    public final ImageView imageView;

    public PosterLifecycleObserver(GridItemAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void a(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void b(androidx.lifecycle.v_2 owner) {
        // Releases the adapter, then cancels any poster load for imageView.
        this.adapter.release();
        Handler handler = PosterLoader.mainHandler;
        PosterLoader.cancel(this.imageView);
    }

    @Override
    public final void c(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void f(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void h(androidx.lifecycle.v_2 owner) {
        // h and j are opposites: h enables the adapter and j disables it.
        this.adapter.setEnabled(true);
    }

    @Override
    public final void j(androidx.lifecycle.v_2 owner) {
        this.adapter.setEnabled(false);
    }
}
