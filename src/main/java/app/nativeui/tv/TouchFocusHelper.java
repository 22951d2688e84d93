/*
 * Moves keyboard focus to the focusable view under a hovering pointer, for windows that receive
 * generic motion events. handleTouch converts the pointer from screen coordinates to root-view
 * coordinates and calls findFocusableAt, which walks the view tree recursively for the deepest
 * enabled focusable view under that point. After a scroll event it ignores hover until the pointer
 * moves past a small slop. It remembers the last view it focused through a weak reference, so
 * repeated hovers over that view do nothing, and reset drops all of this state.
 */
package app.nativeui.tv;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.collections.CollectionsKt;

import app.catalog.ui.SortComparator2;

public final class TouchFocusHelper {
    /**
     * True from a scroll event until the first hover move beyond the slop; downX and downY hold
     * the raw pointer position at that scroll.
     */
    public boolean tracking;
    public float downX;
    public float downY;
    public WeakReference lastFocused;
    /**
     * Scratch objects reused on every call; each call overwrites them, including nested recursive
     * calls.
     */
    public final Matrix matrix = new Matrix();
    public final float[] point = new float[2];
    public final int[] location = new int[2];
    public final Rect clipRect = new Rect();

    public static boolean containsPoint(View view, float x, float y) {
        return x >= 0.0f && y >= 0.0f && x < ((float) view.getWidth()) && y < ((float) view.getHeight());
    }

    public final void reset() {
        this.tracking = false;
        this.downX = 0.0f;
        this.downY = 0.0f;
        WeakReference weakReference = this.lastFocused;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.lastFocused = null;
    }

    /** Returns the deepest enabled, focusable view under the given point in view-local coordinates. */
    public final View findFocusableAt(View view, float x, float y) {
        // Visibility 0 is View.VISIBLE. A fully transparent or zero-sized view, or a point outside
        // the view's clip bounds, yields null without looking at children.
        if (view.getVisibility() == 0 && view.isShown()) {
            if (!(view.getAlpha() > 0.0f) || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            Rect rect = this.clipRect;
            boolean clipBounds = view.getClipBounds(rect);
            if (clipBounds && (x < rect.left || y < rect.top || x >= rect.right || y >= rect.bottom)) {
                return null;
            }
            boolean inside = containsPoint(view, x, y);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                boolean clipsPadding = viewGroup.getClipToPadding() && (viewGroup.getPaddingLeft() != 0 || viewGroup.getPaddingTop() != 0 || viewGroup.getPaddingRight() != 0 || viewGroup.getPaddingBottom() != 0);
                // Children are searched only if the group does not clip them or the point lies
                // inside it. When clipToPadding is on and any padding is nonzero, the point must
                // also lie inside the padded area.
                if ((!viewGroup.getClipChildren() || inside) && (!clipsPadding || (x >= viewGroup.getPaddingLeft() && x < viewGroup.getWidth() - viewGroup.getPaddingRight() && y >= viewGroup.getPaddingTop() && y < viewGroup.getHeight() - viewGroup.getPaddingBottom()))) {
                    IntRange range = RangesKt.until(0, viewGroup.getChildCount());
                    SortComparator2 sortComparator2 = new SortComparator2(2, view);
                    // Child indices are visited in the order produced by sorting with
                    // SortComparator2, and the first child that yields a match wins.
                    for (Number number : (List<Number>) CollectionsKt.sortedWith(range, new SortComparator2(3, sortComparator2))) {
                        View childAt = viewGroup.getChildAt(number.intValue());
                        // Maps the point into the child's space by adding the parent's scroll,
                        // subtracting the child's left and top, then applying the inverse of the
                        // child's transform; for example x 300 with scrollX 0 and child left 250
                        // gives 50.
                        float scrollX = (viewGroup.getScrollX() + x) - childAt.getLeft();
                        float[] childPoint = this.point;
                        childPoint[0] = scrollX;
                        childPoint[1] = (viewGroup.getScrollY() + y) - childAt.getTop();
                        if (!childAt.getMatrix().isIdentity()) {
                            Matrix matrix = this.matrix;
                            // A transform that cannot be inverted, such as a zero scale, causes
                            // the child to be skipped.
                            if (!childAt.getMatrix().invert(matrix)) {
                                continue;
                            }
                            matrix.mapPoints(childPoint);
                        }
                        View found = findFocusableAt(childAt, childPoint[0], childPoint[1]);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
            // The view itself is considered only after no child matched, so inner views win over
            // focusable containers.
            if (inside && view.isEnabled() && view.isFocusable()) {
                return view;
            }
        }
        return null;
    }

    public final boolean handleTouch(View root, MotionEvent event) {
        // Action codes are MotionEvent constants: 7 hover move, 8 scroll, 9 hover enter, 10 hover
        // exit. Only moves and enters go on to the focus logic; every other action returns false.
        switch (event.getActionMasked()) {
            case 7:
            case 9:
                break;
            case 8:
                this.tracking = true;
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                WeakReference weakReference = this.lastFocused;
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.lastFocused = null;
                return false;
            case 10:
                WeakReference hoverExitReference = this.lastFocused;
                if (hoverExitReference != null) {
                    hoverExitReference.clear();
                }
                this.lastFocused = null;
                return false;
            default:
                return false;
        }
        if (this.tracking) {
            // After a scroll, ignore hover movement until the pointer moves more than 2dp.
            float rawX = event.getRawX() - this.downX;
            float rawY = event.getRawY() - this.downY;
            float slop = 2 * root.getResources().getDisplayMetrics().density;
            // With density 2 the slop is 4 px, so a move of (3, 2) squares to 13, below 16, and is
            // consumed, while (3, 3) gives 18 and ends tracking. Hover enter is always consumed
            // while tracking.
            if (event.getActionMasked() != 7 || !((rawY * rawY) + (rawX * rawX) >= slop * slop)) {
                return true;
            }
            this.tracking = false;
        }
        float pointerX = event.getRawX();
        float pointerY = event.getRawY();
        int[] rootLocation = this.location;
        root.getLocationOnScreen(rootLocation);
        float localX = pointerX - rootLocation[0];
        float localY = pointerY - rootLocation[1];
        // Points outside the root skip the tree walk. A miss forgets the last focused view, so a
        // later hover over it focuses it again.
        View target = containsPoint(root, localX, localY) ? findFocusableAt(root, localX, localY) : null;
        if (target == null) {
            WeakReference missReference = this.lastFocused;
            if (missReference != null) {
                missReference.clear();
            }
            this.lastFocused = null;
            return false;
        }
        WeakReference previousReference = this.lastFocused;
        if ((previousReference != null ? (View) previousReference.get() : null) == target && target.hasFocus()) {
            return false;
        }
        // Touch-mode focus is tried first, with plain requestFocus as the fallback; a target that
        // already has focus is only recorded. Returning false lets the event continue through
        // normal dispatch.
        if (!target.hasFocus() && !target.requestFocusFromTouch()) {
            target.requestFocus();
        }
        this.lastFocused = new WeakReference(target);
        return false;
    }
}
