/*
 * Scrolls the navigator's `ScrollView` so a view that gains focus stays at least 32dp inside the
 * visible edges. Mode 0 and every other mode behave the same.
 */
package app.navigation;

import android.view.View;

public final class FocusScrollListener implements View.OnFocusChangeListener {
    public final FocusNavigator navigator;
    public final int mode;

    public FocusScrollListener(FocusNavigator navigator, int mode) {
        this.mode = mode;
        this.navigator = navigator;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing in either branch.
        switch (this.mode) {
            case 0: {
                if (hasFocus) {
                    this.navigator.scrollIntoView(v);
                }
                break;
            }
            default: {
                if (hasFocus) {
                    this.navigator.scrollIntoView(v);
                }
                break;
            }
        }
    }
}
