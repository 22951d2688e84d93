package keyboard;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lifecycle callback whose behaviour is chosen by kind: kind 0 guards the keyboard dialog.
 */
public final class LifecycleCallback implements LifecycleEventObserver {

    public final int kind;

    public final Object owner;

    public final Object target;

    public LifecycleCallback(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                // When the host is destroyed, the keyboard dialog is dismissed so it does not
                // outlive the activity. Its dismiss listener then undoes the rest of the setup.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    TextInputPopup block = (TextInputPopup) this.owner;
                    if (block != null) block.dismiss();
                    Object dialog = ((Ref.ObjectRef) target).element;
                    // showKeyboard fills the reference before it registers this callback, so the
                    // reference is set here.
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
                        throw null;
                    }
                    ((KeyboardDialog) dialog).dismiss();
                }
                return;
            default:
                // The other kinds were androidx.lifecycle's own LifecycleController observer,
                // merged into this class by the minifier; the library runs its own.
                return;
        }
    }
}
