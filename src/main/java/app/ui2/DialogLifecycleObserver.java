package app.ui2;

import android.app.Dialog;

/**
 * Ties a dialog to a lifecycle owner. Only b acts: it dismisses the dialog for every kind. The
 * other callbacks ignore the event.
 */
public final class DialogLifecycleObserver
implements androidx.lifecycle.d_2 {
    public final int kind;
    public final Dialog dialog;

    public DialogLifecycleObserver(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    private void onAnyEvent(androidx.lifecycle.v_2 owner) {
    }

    private void onMarkerEvent(androidx.lifecycle.v_2 owner) {
    }

    private void onOwnerEvent(androidx.lifecycle.v_2 owner) {
    }

    private void onSourceEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void a(androidx.lifecycle.v_2 owner) {
        int kind = this.kind;
    }

    private void onCreateEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void b(androidx.lifecycle.v_2 owner) {
        // Both branches dismiss, so kind makes no difference here.
        switch (this.kind) {
            default: {
                this.dialog.dismiss();
                return;
            }
            case 0:
        }
        this.dialog.dismiss();
    }

    private void onDestroyEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void c(androidx.lifecycle.v_2 owner) {
        int kind = this.kind;
    }

    private void onPauseEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void f(androidx.lifecycle.v_2 owner) {
        int kind = this.kind;
    }

    private void onResumeEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void h(androidx.lifecycle.v_2 owner) {
        int kind = this.kind;
    }

    private void onStartEvent(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void j(androidx.lifecycle.v_2 owner) {
        int kind = this.kind;
    }

    private void onStopEvent(androidx.lifecycle.v_2 owner) {
    }
}
