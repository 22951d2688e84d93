/*
 * Dialog that offers each generic motion event to its own TouchFocusHelper first, so hovering a
 * pointer moves focus among its views. Events the helper consumes stop there, and all others reach
 * normal dispatch; a null window skips the helper. Stopping the dialog resets the helper, so the
 * tracking flag and the last focused view do not carry into the next show.
 */
package app.nativeui.tv;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public class TvDialog extends Dialog {
    public final TouchFocusHelper touchHelper;

    public TvDialog(Context context, int themeResId) {
        super(context, themeResId);
        Intrinsics.checkNotNullParameter(context, "context");
        this.touchHelper = new TouchFocusHelper();
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Window window = getWindow();
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null && this.touchHelper.handleTouch(decorView, event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public final void onStop() {
        this.touchHelper.reset();
        super.onStop();
    }
}
