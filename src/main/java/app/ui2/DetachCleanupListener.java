package app.ui2;

import android.view.View;

import java.util.WeakHashMap;

/**
 * One-shot listener. On the first attach it unregisters itself, then calls N.B_2.c on the view;
 * detach does nothing.
 */
public final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        attachedView.removeOnAttachStateChangeListener(this);
        WeakHashMap weakHashMap = N.L_2.a;
        N.B_2.c(attachedView);
    }

    @Override
    public final void onViewDetachedFromWindow(View detachedView) {
    }




}
