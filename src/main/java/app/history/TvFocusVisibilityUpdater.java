/*
 * Deferred check that keeps a row's action button in step with focus: when run, it shows the
 * button if the row or the button holds focus and sets it GONE otherwise. Kind 0 does only that;
 * any other kind also passes the same focus state to CardHelper.activateCard.
 */
package app.history;

import android.view.View;
import android.widget.ImageButton;

import app.util.view.CardHelper;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TvFocusVisibilityUpdater implements Runnable {
    public final int kind;
    public final Object tag;
    public final ImageButton button;
    public final View view;

    /**
     * tag is the value the row carried when this task was made, and run compares it against the
     * row's tag at that later time.
     */
    public TvFocusVisibilityUpdater(View view, Object obj, ImageButton imageButton, int kind) {
        this.kind = kind;
        this.view = view;
        this.tag = obj;
        this.button = imageButton;
    }

    @Override
    public final void run() {
        int visibility;
        int kind = this.kind;
        Object obj = this.tag;
        View view = this.view;
        ImageButton imageButton = this.button;
        switch (kind) {
            case 0:
                int noRow = NativeTvHistoryActivity.NO_ROW;
                // Skip views that were recycled for another item or detached meanwhile
                if (!Intrinsics.areEqual(view.getTag(), obj) || !view.isAttachedToWindow()) {
                    return;
                }
                // hasFocus is also true when a descendant has focus, so moving focus from the row
                // to its button keeps the button visible.
                if (view.hasFocus() || imageButton.hasFocus()) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                imageButton.setVisibility(visibility);
                return;
            default:
                if (!Intrinsics.areEqual(view.getTag(), obj) || !view.isAttachedToWindow()) {
                    return;
                }
                boolean focused = view.hasFocus() || imageButton.hasFocus();
                if (focused) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                imageButton.setVisibility(visibility);
                // The card highlight follows the same focused flag as the button.
                CardHelper.activateCard(view, focused, false);
                return;
        }
    }
}
