/*
 * One focus-change listener whose behaviour is chosen by kind. Kind 0 scales the view to 103% over
 * 120 ms while it has focus. Kind 1 activates the card and scrolls the nearest
 * HorizontalScrollView ancestor to it. Kind 2 posts a FocusRequestTask with 16 when focus is
 * gained. Kind 3 and any other value activate the card with false.
 */
package app.update;

import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import app.util.view.ScrollToChildRunnable;
import app.catalog.ui.FocusRequestTask;
import app.util.view.CardHelper;

public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                // The same animation scales back to 1.0 when focus is lost.
                view.animate().scaleX(hasFocus ? 1.03f : 1.0f).scaleY(hasFocus ? 1.03f : 1.0f).setDuration(120).start();
                return;
            case 1:
                CardHelper.activateCard(view, hasFocus, true);
                // On focus loss the card is only deactivated; there is no scrolling.
                if (!hasFocus) {
                    return;
                }
                ViewParent parent = view.getParent();
                // Walks up the parents until it meets a HorizontalScrollView or runs past the
                // root. With no such ancestor, parent ends up null and nothing scrolls.
                while (true) {
                    if (parent == null) {
                        parent = null;
                        break;
                    } else if (parent instanceof HorizontalScrollView) {
                        break;
                    } else {
                        parent = parent.getParent();
                    }
                }
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) parent;
                if (horizontalScrollView == null) {
                    return;
                }
                // Posted so the scroll runs on a later message-loop pass, not inside the focus
                // callback.
                horizontalScrollView.post(new ScrollToChildRunnable(view, horizontalScrollView));
                return;
            case 2:
                if (hasFocus) {
                    view.post(new FocusRequestTask(view, 16));
                    return;
                }
                return;
            case 3:
                CardHelper.activateCard(view, hasFocus, false);
                return;
            default:
                CardHelper.activateCard(view, hasFocus, false);
                return;
        }
    }
}
