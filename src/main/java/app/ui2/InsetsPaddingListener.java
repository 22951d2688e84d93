/*
 * Window-insets listener that derives a bottom inset from navigation, gesture and cutout insets
 * and adds a fixed extra. When that value changes, it resizes and pads the view and reports the
 * value through onTopChanged. lastTopHolder keeps the last applied value, so repeated dispatches
 * with the same result do nothing. The insets passed in are returned unchanged.
 */
package app.ui2;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;


public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final Function1 onTopChanged;
    /**
     * Holds the last applied inset. If it already equals the first computed value, that first
     * dispatch applies nothing.
     */
    public final Ref.IntRef lastTopHolder;
    public final int topExtra;
    public final int baseHeight;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int bottomExtra;


    public InsetsPaddingListener(int topExtra, Ref.IntRef lastTopHolder, int baseHeight, int paddingLeft, int paddingTop, int paddingRight, int bottomExtra, Function1 onTopChanged) {
        this.topExtra = topExtra;
        this.lastTopHolder = lastTopHolder;
        this.baseHeight = baseHeight;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.bottomExtra = bottomExtra;
        this.onTopChanged = onTopChanged;
    }




    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
        // Prefer the root window insets when the view is attached
        WindowInsetsCompat impl = (rootInsets == null ? insets : rootInsets);
        // Visibility is ignored here, so a hidden navigation bar still reserves its space.
        Insets navigationInsets = impl.getInsetsIgnoringVisibility(2);
        Insets gestureInsets = impl.getInsets(48);
        Insets cutoutInsets = impl.getInsets(128);
        // Gesture and cutout bottoms are combined by max, and the result is then compared with
        // navigation.
        int gestureBottom = Math.max(gestureInsets.bottom, cutoutInsets.bottom);
        // Example: navigation 48, gesture 60, cutout 0 and topExtra 8 give max(48, max(60, 0)) + 8
        // = 68.
        int bottomInset = Math.max(navigationInsets.bottom, gestureBottom) + this.topExtra;
        if (bottomInset != this.lastTopHolder.element) {
            this.lastTopHolder.element = bottomInset;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Height changes only for FrameLayout parameters; views in other layouts keep their
            // height but still get the padding below.
            FrameLayout.LayoutParams layoutParams2 = layoutParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) layoutParams : null;
            if (layoutParams2 != null) {
                // With baseHeight 56 and an inset of 68, the height becomes 124.
                layoutParams2.height = this.baseHeight + bottomInset;
                view.setLayoutParams(layoutParams2);
            }
            // Bottom padding is bottomExtra plus the inset; left, top and right stay at the
            // constructor values.
            view.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.bottomExtra + bottomInset);
            // Called only on a change, with the full inset including topExtra.
            this.onTopChanged.invoke(bottomInset);
        }
        return insets;
    }
}
