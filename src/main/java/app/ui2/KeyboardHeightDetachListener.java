package app.ui2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Removes a KeyboardHeightListener from the anchor's ViewTreeObserver once the view leaves the
 * window, then removes itself, so the cleanup runs only once (DialogLayouts).
 */
public final class KeyboardHeightDetachListener implements View.OnAttachStateChangeListener {
    public final View anchor;
    public final KeyboardHeightListener listener;

    public KeyboardHeightDetachListener(View anchor, KeyboardHeightListener listener) {
        this.anchor = anchor;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Calls on a ViewTreeObserver that is no longer alive throw IllegalStateException.
        if (anchor.getViewTreeObserver().isAlive()) {
            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
