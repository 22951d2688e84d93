/*
 * Undoes the registrations made when a dialog was shown, once that dialog is dismissed; the kind
 * fixed by the constructor selects the cleanup. Kind 0 ends a keyboard session: it detaches the
 * field listener and the lifecycle observer that showKeyboard added, dismisses the popup, and
 * clears the shared static dialog slot. Kind 1 ends a poster dialog: it releases the adapter,
 * cancels the image load and the coroutine job, and removes two lifecycle observers. The untyped
 * fields are read with different types for each kind, so each constructor must match its branch.
 */
package keyboard;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.DialogLifecycleObserver;
import app.ui2.LifecycleStepObserver;

import app.grid.GridItemAdapter;

import app.poster.PosterLoader;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * 0 is the keyboard session and any other value the poster branch; each constructor fixes one
     * of them.
     */
    public final int kind;

    /**
     * The EditText for kind 0, the GridItemAdapter for kind 1.
     */
    public final Object input;

    /**
     * The FieldDetachListener for kind 0, the ImageView whose load is cancelled for kind 1.
     */
    public final Object attachListener;

    public final AppCompatActivity activity;

    /**
     * The LifecycleCallback for kind 0, the CompletableJob for kind 1.
     */
    public final Object callback;

    /**
     * The optional TextInputPopup for kind 0 (may be null), the DialogLifecycleObserver for kind
     * 1.
     */
    public final Object activeHelper;

    /**
     * The Ref.ObjectRef holding the keyboard dialog for kind 0, the LifecycleStepObserver for kind
     * 1.
     */
    public final Object state;

    public DialogDismissListener(EditText editText, FieldDetachListener attachStateListener, AppCompatActivity activity, LifecycleCallback lifecycleCallback, TextInputPopup addTorrentBlock, Ref.ObjectRef objectRef) {
        this.kind = 0;
        this.input = editText;
        this.attachListener = attachStateListener;
        this.activity = activity;
        this.callback = lifecycleCallback;
        this.activeHelper = addTorrentBlock;
        this.state = objectRef;
    }

    public DialogDismissListener(GridItemAdapter posterView, ImageView imageView, kotlinx.coroutines.CompletableJob job, AppCompatActivity activity, DialogLifecycleObserver dialogLifecycleObserver, LifecycleStepObserver lifecycleStepObserver) {
        this.kind = 1;
        this.input = posterView;
        this.attachListener = imageView;
        this.callback = job;
        this.activity = activity;
        this.activeHelper = dialogLifecycleObserver;
        this.state = lifecycleStepObserver;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object state = this.state;
        Object activeHelper = this.activeHelper;
        androidx.activity.ComponentActivity activity = this.activity;
        Object callback = this.callback;
        Object attachListener = this.attachListener;
        Object input = this.input;
        switch (kind) {
            case 0: {
                // Remove the listeners and release the static dialog reference
                EditText editText = (EditText) input;
                FieldDetachListener listener = (FieldDetachListener) attachListener;
                editText.removeOnAttachStateChangeListener(listener);
                LifecycleCallback lifecycleCallback = (LifecycleCallback) callback;
                // Without this removal, the callback would still dismiss an already closed dialog
                // when the activity is destroyed.
                activity.getLifecycle().removeObserver(lifecycleCallback);
                TextInputPopup block = (TextInputPopup) activeHelper;
                if (block != null) block.dismiss();
                KeyboardDialog current = SoftKeyboardHelper.keyboardDialog;
                Object dialog = ((Ref.ObjectRef) state).element;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyboardDialog");
                    throw null;
                }
                // The static slot is cleared only if it still points to this dialog. This keeps a
                // dismissal from erasing a newer dialog that has since been stored there.
                if (current == (KeyboardDialog) dialog) {
                    SoftKeyboardHelper.keyboardDialog = null;
                }
                return;
            }
            default: {
                // Release the poster, cancel the job and remove the lifecycle observers
                GridItemAdapter posterView = (GridItemAdapter) input;
                posterView.release();

                Handler mainHandler = PosterLoader.mainHandler;
                ImageView view = (ImageView) attachListener;
                // The load is cancelled by view, so a late result is not applied to an image that
                // belongs to a closed dialog.
                PosterLoader.cancel(view);

                kotlinx.coroutines.CompletableJob job = (kotlinx.coroutines.CompletableJob) callback;
                // A null cause makes the coroutine library use its default cancellation exception.
                job.cancel((java.util.concurrent.CancellationException) null);

                DialogLifecycleObserver dialogLifecycleObserver =
                        (DialogLifecycleObserver) activeHelper;

                androidx.lifecycle.Lifecycle lifecycle = activity.getLifecycle();

                lifecycle.removeObserver(dialogLifecycleObserver);
                lifecycle.removeObserver((LifecycleStepObserver) state);
                return;
            }

        }
    }
}
