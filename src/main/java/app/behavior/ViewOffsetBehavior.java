/*
 * Lays out a child in a coordinator layout, records the resulting top and left on a lazily made
 * insets helper, then offsets the child back to those recorded values. The helper is created on
 * the first layout pass and reused after that, so its base values are overwritten on every pass.
 */
package app.behavior;

import A.c_2;

import N.L_2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends c_2 {
    /**
     * Null until the first layout call; after that it is bound to the first child passed in.
     */
    public InsetOffsetListener mApplyInsetsListener;

    @Override
    public boolean g(CoordinatorLayout parent, View child, int layoutDirection) {
        // Layout runs first so that getTop and getLeft below read the new position.
        layoutChild(parent, child, layoutDirection);
        if (mApplyInsetsListener == null) {
            mApplyInsetsListener = new InsetOffsetListener(child);
        }
        // Remember the laid-out position of the child
        InsetOffsetListener listener = mApplyInsetsListener;
        View layoutView = listener.view;
        // Both bases are overwritten on every pass with the values just laid out.
        listener.initialTop = layoutView.getTop();
        listener.initialLeft = layoutView.getLeft();

        // Move the child back to the remembered position
        InsetOffsetListener helper = mApplyInsetsListener;
        View offsetView = helper.view;
        // Since initialTop was just set from this same view, the offset works out to zero; for
        // example, a top of 40 gives 0 - (40 - 40) = 0.
        int topOffset = 0 - (offsetView.getTop() - helper.initialTop);
        WeakHashMap animatorMap = L_2.a;
        offsetView.offsetTopAndBottom(topOffset);
        offsetView.offsetLeftAndRight(0 - (offsetView.getLeft() - helper.initialLeft));
        // Returns true after every layout pass.
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Subclasses can override this to change how the child is placed before the position is
        // recorded.
        parent.q(child, layoutDirection);
    }
}
