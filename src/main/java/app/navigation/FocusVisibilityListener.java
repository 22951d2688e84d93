/*
 * Reacts to focus changes by either toggling a target view's visibility or activating a card
 * target. Which one it does depends on the constructor used.
 */
package app.navigation;

import android.view.View;

import app.util.view.CardHelper;

public final class FocusVisibilityListener implements View.OnFocusChangeListener {

    public final int mode;

    public final View target;

    public FocusVisibilityListener(View view) {
        this.mode = 1;
        this.target = view;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                // INVISIBLE (4) rather than GONE keeps the target's layout space, so a focus
                // change does not shift neighbouring views.
                this.target.setVisibility(z ? 0 : 4);
                break;
            default:
                // This branch is reached only through the one-argument constructor, and the card's
                // active state follows focus.
                CardHelper.activateCard(this.target, z, false);
                break;
        }
    }

    public FocusVisibilityListener(View view, FocusNavigator focusNavigator) {
        this.mode = 0;
        this.target = view;
    }
}
