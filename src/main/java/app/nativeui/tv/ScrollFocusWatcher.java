package app.nativeui.tv;

import kotlin.jvm.functions.Function0;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Watches global focus changes while the scroll view is attached and posts the
 * focus runnable on the scroll view when focus lands inside one of a list of
 * candidate views.
 * <p>
 * The caller supplies the candidate views via a lazy source — re-resolved on every
 * focus change.
 */
public final class ScrollFocusWatcher implements View.OnAttachStateChangeListener {
    public final ScrollView scrollView;
    public final Function0 callback;
    public final ScrollToTopTask focusRunnable;
    public final FocusChangeListener focusListener;
    public ViewTreeObserver observer;
    public boolean detached;

    public ScrollFocusWatcher(ScrollView scrollView, Function0 callback) {
        this.scrollView = scrollView;
        this.callback = callback;
        this.focusRunnable = new ScrollToTopTask(this);
        this.focusListener = new FocusChangeListener(0, this);
        scrollView.addOnAttachStateChangeListener(this);
        // A view that is already attached gets no attach callback, so registration happens here.
        if (scrollView.isAttachedToWindow()) register();
    }

    public final void register() {
        if (detached) return;
        // A live observer already carries the listener. A dead one is replaced, since the view's
        // observer can change after reattaching.
        if (observer != null && observer.isAlive()) return;
        var vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(focusListener);
        observer = vto;
    }

    // True when the view is one of the candidates or lies below one.
    public final boolean isInside(View current) {
        for (View candidate : (Iterable<View>) callback.invoke()) {
            // The walk stops at the first parent that is not a View, which is the window root.
            for (View v = current; v != null; v = v.getParent() instanceof View parent ? parent : null) {
                if (v == candidate) return true;
            }
        }
        return false;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        register();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        if (observer != null) {
            var vto = observer;
            observer = null;
            // Removing the listener from a dead observer would throw.
            if (vto.isAlive()) vto.removeOnGlobalFocusChangeListener(focusListener);
        }
        // detached stays false here, so a later reattach registers the listener again.
        scrollView.removeCallbacks(focusRunnable);
    }
}
