/*
 * Resizes and pads a view by a value read from window insets each time insets are delivered, using
 * a stored base height and base padding. The height is changed only when the stored base is zero
 * or more, while the top padding is always reset from its base.
 */
package app.behavior;

import androidx.core.view.WindowInsetsCompat;

import N.n_2;

import android.view.View;

public final class InsetOffsetListener implements n_2 {
    public final View view;

    public int initialTop;
    public int initialLeft;

    /**
     * Sets both bases; the single-argument constructor leaves them at 0, which still passes the
     * height check.
     */
    public InsetOffsetListener(View view, int initialTop, int initialLeft) {
        this.initialTop = initialTop;
        this.view = view;
        this.initialLeft = initialLeft;
    }

    public InsetOffsetListener(View view) {
        this.view = view;
    }

    @Override
    public WindowInsetsCompat v(View v, WindowInsetsCompat insets) {
        // This one value is added to both bases below.
        final int topInset = insets.a.f(7).b;

        final View view = this.view;
        if (initialTop >= 0) {
            // Example: base 100 and inset 24 give a height of 124.
            view.getLayoutParams().height = initialTop + topInset;
            // Re-setting the same params object makes the view take up the changed height.
            view.setLayoutParams(view.getLayoutParams());
        }
        // The top padding comes from the initialLeft base, so repeated calls do not add the inset
        // twice.
        view.setPadding(view.getPaddingLeft(), initialLeft + topInset,
                view.getPaddingRight(), view.getPaddingBottom());
        // The insets are passed on unchanged.
        return insets;
    }
}
