/*
 * Handles key-down up/down presses for a view below the details screen's action rows. Throttled
 * repeats are swallowed through the navigator's shared `lastKeyTime`. In mode 0, up moves to the
 * nearest usable item of `listContainer`, and down is consumed so focus stays put. In any other
 * mode, up runs a `FocusActionRunner` built with mode 5, and down moves to the nearest usable
 * child of `continueWatchingRow`. All other keys return false.
 */
package app.navigation;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class KeyNavListener2 implements View.OnKeyListener {
    public final FocusNavigator navigator;
    public final View anchor;
    public final int mode;

    public KeyNavListener2(FocusNavigator navigator, View anchor, int mode) {
        this.mode = mode;
        this.navigator = navigator;
        this.anchor = anchor;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                FocusNavigator navigator = this.navigator;
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (navigator.isRepeatKey(event)) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Prefer the list item above the anchor, else the first usable header view
                        View target = FocusNavigator.findNearestChild(this.anchor, navigator.listContainer);
                        if (target == null) {
                            // The candidates run from the bottom action row (`firstView`) up to
                            // the top one (`anchorView`), so the nearest usable row above the list
                            // wins.
                            target = FocusNavigator.firstFocusable(navigator.firstView, navigator.upperView, navigator.leftView,
                                    navigator.rightView, navigator.centerView, navigator.topView, navigator.anchorView);
                        }
                        // A null target is ignored by `focusView`, but the key is still consumed.
                        navigator.focusView(target);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Consuming down keeps focus on this view instead of letting the system
                        // search below it.
                        return true;
                    }
                }
                return false;
            }
            default: {
                FocusNavigator navigator = this.navigator;
                // This runner is created on every key event, even for keys it will not handle.
                Function0 upAction = new FocusActionRunner(navigator, 5);
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (navigator.isRepeatKey(event)) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // The runner's result is ignored; the press is reported as handled either
                        // way.
                        upAction.invoke();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // When the row has no usable child the target is null, so focus does not
                        // move but the key is still consumed.
                        navigator.focusView(FocusNavigator.findNearestChild(this.anchor, navigator.continueWatchingRow));
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
