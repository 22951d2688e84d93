/*
 * Lifecycle observer that dismisses its dialog when the observed owner is destroyed, so the dialog
 * does not stay open after its owner is gone. Every other lifecycle callback reads kind and has no
 * effect. Kind is stored, but both paths through the destroy switch end in the same dismiss call.
 */
package app.ui2;

import android.app.Dialog;

public final class DialogLifecycleObserver
implements androidx.lifecycle.DefaultLifecycleObserver {
    public final int kind;
    /**
     * Set once in the constructor; the only object this observer acts on.
     */
    public final Dialog dialog;

    public DialogLifecycleObserver(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    private void onAnyEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    private void onMarkerEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    private void onOwnerEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    private void onSourceEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    /**
     * onCreate, onStart, onResume, onPause and onStop all read kind and take no action.
     */
    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
        int kind = this.kind;
    }

    private void onCreateEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    /**
     * The only callback with an effect. It runs when the owner is destroyed, after onStop, and
     * dismisses the dialog whatever the kind.
     */
    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        switch (this.kind) {
            default: {
                this.dialog.dismiss();
                return;
            }
            case 0:
        }
        this.dialog.dismiss();
    }

    private void onDestroyEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onPause(androidx.lifecycle.LifecycleOwner owner) {
        int kind = this.kind;
    }

    private void onPauseEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner owner) {
        int kind = this.kind;
    }

    private void onResumeEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        int kind = this.kind;
    }

    private void onStartEvent(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        int kind = this.kind;
    }

    private void onStopEvent(androidx.lifecycle.LifecycleOwner owner) {
    }
}
