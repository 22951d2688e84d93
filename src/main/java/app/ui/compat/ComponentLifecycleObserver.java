/*
 * Reacts to lifecycle events of a HostActivity in one of three ways, chosen by a variant fixed at
 * construction. Variant 0 cancels pending input events on the decor view when the activity stops.
 * Variant 1 tears down state on destroy: it drops the helper's context, clears view models unless
 * the activity is only being recreated, and detaches the DelayedDrawExecutor. Any other variant
 * restores or creates the activity's ViewModelStore on the first event it receives and then
 * unregisters itself.
 */
package app.ui.compat;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import app.host.HostActivity;

public final class ComponentLifecycleObserver implements LifecycleEventObserver {
    public final int variant;
    public final HostActivity activity;

    public ComponentLifecycleObserver(HostActivity hostActivity, int variant) {
        this.variant = variant;
        this.activity = hostActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (this.variant) {
            case 0:
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = this.activity.getWindow();
                    // peekDecorView does not create a decor view, so if none exists yet nothing is
                    // cancelled.
                    View peekDecorView = window != null ? window.peekDecorView() : null;
                    if (peekDecorView != null) {
                        peekDecorView.cancelPendingInputEvents();
                        break;
                    }
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    this.activity.contextHelper.context = null;
                    HostActivity hostActivity = this.activity;
                    // During a configuration change the store is kept so the recreated activity
                    // can reuse its ViewModels; only a final destroy clears it.
                    if (!hostActivity.isChangingConfigurations()) {
                        hostActivity.getViewModelStore().clear();
                    }
                    DelayedDrawExecutor delayedDrawExecutor = hostActivity.drawExecutor;
                    Activity windowActivity = delayedDrawExecutor.activity;
                    // Both the posted callback and the draw listener are removed, so the executor
                    // cannot run again against the destroyed window.
                    windowActivity.getWindow().getDecorView().removeCallbacks(delayedDrawExecutor);
                    windowActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(delayedDrawExecutor);
                    break;
                }
                break;
            default:
                HostActivity hostActivity2 = this.activity;
                // The event type is not checked, so whichever event arrives first triggers the
                // restore.
                if (hostActivity2.viewModelStore == null) {
                    // A store retained from the previous instance is preferred; a new empty store
                    // is made only when none was carried over.
                    DetailsBinderCoroutine detailsBinderCoroutine = (DetailsBinderCoroutine) hostActivity2.getLastNonConfigurationInstance();
                    if (detailsBinderCoroutine != null) {
                        hostActivity2.viewModelStore = detailsBinderCoroutine.viewModelStore;
                    }
                    if (hostActivity2.viewModelStore == null) {
                        hostActivity2.viewModelStore = new ViewModelStore();
                    }
                }
                // Self-removal makes the restore a one-shot step.
                hostActivity2.lifecycleRegistry.removeObserver(this);
                break;
        }
    }
}
