/*
 * Cleans up a focus highlight when its view leaves the window: the pre-draw listener is taken off
 * the root's view tree observer and the highlight drawable off the root's overlay. Attaching does
 * nothing.
 */
package app.nordavio;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayDetachListener implements View.OnAttachStateChangeListener {
    public final ViewGroup root;
    public final OverlayPreDrawListener preDrawListener;
    public final GradientDrawable highlight;

    public OverlayDetachListener(ViewGroup root, OverlayPreDrawListener preDrawListener, GradientDrawable highlight) {
        this.root = root;
        this.preDrawListener = preDrawListener;
        this.highlight = highlight;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        ViewGroup root = this.root;
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, so removal is attempted only while it is alive.
        if (root.getViewTreeObserver().isAlive()) {
            root.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        }
        root.getOverlay().remove(this.highlight);
    }
}
