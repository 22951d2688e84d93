package app.compat;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewMatrixUtils {
    public static final ThreadLocal matrixCache = new ThreadLocal();
    public static final ThreadLocal rectCache = new ThreadLocal();

    /**
     * Offsets a Matrix by the view coordinates of the provided {@code view} to convert them into the coordinate
     * system of {@code coordinatorLayout}.
     */
    public static void offsetMatrixToParent(CoordinatorLayout coordinatorLayout, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        // Recursion stops at coordinatorLayout or at a non-View parent; a view outside
        // coordinatorLayout ends with its offset from the root.
        if ((parent instanceof View) && parent != coordinatorLayout) {
            View parentView = (View) parent;
            offsetMatrixToParent(coordinatorLayout, parentView, matrix);
            // Parents are added first, then the parent scroll, then this view's position and
            // transform, because preTranslate and preConcat apply the last-added step to points
            // first. Example: a child at left 10 in a parent at left 50 scrolled by 5 gets an x
            // offset of 55.
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
