/*
 * Routes view attach and detach events to one of several cleanups, chosen by the kind fixed at
 * construction, with two untyped slots that hold kind-specific objects. Kind 0 reacts only to
 * detach: it dismisses the optional popup and the keyboard dialog held in a shared reference. Kind
 * 1 reacts only to attach and works on the installer and entry objects it was given. Any other
 * kind reacts only to detach: it unregisters a keyboard height listener from an anchor view, then
 * unregisters itself.
 */
package keyboard;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import app.ui2.KeyboardHeightListener;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    /**
     * Selects the branch in both callbacks: 0, 1 or anything else, which counts as the default
     * branch.
     */
    public final int kind;

    /**
     * Kind 0 holds a reference whose element is the keyboard dialog, kind 1 the entry object, and
     * the default kind the height listener to remove.
     */
    public final Object state;

    /**
     * Kind 0 holds the optional popup (may be null), kind 1 the installer, and the default kind
     * the anchor view whose tree observer carries the height listener.
     */
    public final Object target;

    /**
     * Fixes kind 1. Unlike the general constructor, the entry goes into state and the installer
     * into target.
     */
    public AttachStateListener(Z.y_2 entry, Z.O_2 stateManager) {
        this.kind = 1;
        this.state = entry;
        this.target = stateManager;
    }

    public AttachStateListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.state = obj2;
    }

    private final void onViewReady(View view) {}

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                break;

            case 1: {
                Z.O_2 installer = (Z.O_2) target;
                installer.k();
                ViewGroup root = (ViewGroup) installer.c.M.getParent();

                // The parent of the installer's view is cast to ViewGroup, so it must not be null
                // here or the call fails.
                Z.h_2.f(root, ((Z.y_2) state).i.E()).e();
                break;
            }

            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                break;
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");

                TextInputPopup helper = (TextInputPopup) target;
                // The popup is optional, because multi-line fields get none.
                if (helper != null) {
                    helper.dismiss();
                }
                Object dialogRef = ((Ref.ObjectRef) state).element;
                // A reference that was never filled raises Kotlin's uninitialized-property error
                // instead of a NullPointerException.
                if (dialogRef == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
                    throw null;
                }
                ((KeyboardDialog) dialogRef).dismiss();
                return;
            }

            case 1:
                return;

            default: {
                Intrinsics.checkNotNullParameter(view, "view");

                View anchor = (View) target;
                // Removing a listener from a tree observer that is no longer alive throws
                // IllegalStateException, so the call is skipped in that case.
                if (anchor.getViewTreeObserver().isAlive()) {
                    anchor.getViewTreeObserver().removeOnGlobalLayoutListener((KeyboardHeightListener) state);
                }
                // The listener removes itself, so this cleanup runs at most once for each
                // registration.
                view.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }
}
