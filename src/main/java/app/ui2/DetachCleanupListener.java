/*
 * One-shot attach listener: on the first attach to a window it unregisters itself and asks for
 * window insets to be dispatched to the view again.
 */
package app.ui2;

import androidx.core.view.ViewCompat;

import android.view.View;


public final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        attachedView.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(attachedView);
    }

    @Override
    public final void onViewDetachedFromWindow(View detachedView) {
    }




}
