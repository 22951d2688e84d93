/*
 * Drag callbacks that let a view be swiped sideways out of place under a SwipeDismissBehavior.
 * Capture records the pointer and the view's starting left edge, and each position change fades
 * the view by how far it has moved. On release the code chooses between settling back at that
 * origin and sliding a full width off, then passes the target to behavior.a.o. Horizontal
 * positions are clamped around the origin according to the value read from behavior.d, and
 * vertical movement is blocked. An activePointerId of -1 means no pointer is held, and release
 * resets it to -1.
 */
package ui.motion;

import N.L_2;

import android.support.v4.media.session.b_2;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.coroutines.FutureListener;

import java.util.WeakHashMap;

public final class SwipeDismissDragCallback extends b_2 {
    public final SwipeDismissBehavior behavior;
    /**
     * Left edge of the child at capture; every clamp, fade distance and settle target is measured
     * from it.
     */
    public int originLeft;
    public int activePointerId;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    @Override
    public final boolean y0(View child, int pointerId) {
        int activeId = this.activePointerId;
        // Accepts a capture only when no pointer is tracked or it is the same pointer, and only if
        // behavior.r returns true for this child.
        return (activeId == -1 || activeId == pointerId) && this.behavior.r(child);
    }

    @Override
    public final void O(View capturedChild, int activePointerId) {
        this.activePointerId = activePointerId;
        this.originLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;
            // behavior.c is true only during the requestDisallowInterceptTouchEvent call and is
            // cleared right after it.
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void P(int state) {
    }

    @Override
    public final void Q(View child, int left, int top) {
        float fb = child.getWidth();
        SwipeDismissBehavior behavior = this.behavior;
        float startAlphaSwipeDistance = fb * behavior.e;
        float endAlphaSwipeDistance = child.getWidth() * behavior.f;
        float distance = Math.abs(left - this.originLeft);
        float alpha;
        // Example: width 200 with e at 0.1 and f at 0.6 gives distances 20 and 120. At distance 70
        // the fraction is 0.5, so alpha is 0.5. Below 20 the view stays opaque, and from 120 on it
        // is transparent.
        if (distance <= startAlphaSwipeDistance) {
            alpha = 1.0f;
        } else {
            float f5 = 0.0f;
            if (distance >= endAlphaSwipeDistance) {
                alpha = 0.0f;
            } else {
                float fraction = (distance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance);
                float alpha2 = 1.0f;
                alpha = Math.min(Math.max(f5, alpha2 - fraction), alpha2);
            }
        }
        child.setAlpha(alpha);
    }

    @Override
    public final void R(View child, float xVelocity, float yVelocity) {
        int left;
        boolean dismiss = true;
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        SwipeDismissBehavior behavior = this.behavior;

        settle: {
            if (xVelocity != 0.0f) {
                WeakHashMap weakMap = L_2.a;
                boolean isRtl = child.getLayoutDirection() == 1;
                int swipeDirection = behavior.d;
                // A fling against the allowed swipe direction settles back to the origin.
                if (swipeDirection != 2 && (swipeDirection == 0
                        ? (isRtl ? !(xVelocity < 0.0f) : !(xVelocity > 0.0f))
                        : swipeDirection != 1 || (isRtl ? !(xVelocity > 0.0f) : !(xVelocity < 0.0f)))) {
                    left = this.originLeft;
                    dismiss = false;
                    break settle;
                }
            } else {
                int offset = child.getLeft() - this.originLeft;
                // Without a fling the view must sit at least half its width from the origin. Width
                // 300 gives 150, so an offset of -160 dismisses and -140 returns.
                int halfDistance = Math.round(child.getWidth() * 0.5f);
                if (Math.abs(offset) < halfDistance) {
                    left = this.originLeft;
                    dismiss = false;
                    break settle;
                }
            }

            // A leftward fling always targets a full width to the left. Otherwise the side comes
            // from where the view sits now: origin 0, width 300 and left 170 give a target of 300.
            if (!(xVelocity < 0.0f)) {
                if (child.getLeft() >= this.originLeft) {
                    left = this.originLeft + childWidth;
                } else {
                    left = this.originLeft - childWidth;
                }
            } else {
                left = this.originLeft - childWidth;
            }
        }

        // FutureListener is posted for the next animation frame only when behavior.a.o returns
        // true; otherwise the view is already in place and a dismissal is reported at once.
        if (behavior.a.o(left, child.getTop())) {
            FutureListener runnable = new FutureListener(behavior, child, dismiss);
            WeakHashMap weakMap2 = L_2.a;
            child.postOnAnimation(runnable);
        } else if (dismiss && behavior.getListener() != null) {
            behavior.getListener().onDismiss(child);
        }
    }

    @Override
    public final int i(View child, int proposedLeft) {
        int min;
        int targetLeft;
        WeakHashMap weakMap = L_2.a;
        boolean isRtl = child.getLayoutDirection() == 1;
        int swipeDirection = this.behavior.d;
        if (swipeDirection == 0) {
            if (isRtl) {
                targetLeft = this.originLeft - child.getWidth();
                min = this.originLeft;
            } else {
                targetLeft = this.originLeft;
                min = child.getWidth() + targetLeft;
            }
        } else if (swipeDirection != 1) {
            targetLeft = this.originLeft - child.getWidth();
            min = child.getWidth() + this.originLeft;
        } else if (isRtl) {
            targetLeft = this.originLeft;
            min = child.getWidth() + targetLeft;
        } else {
            targetLeft = this.originLeft - child.getWidth();
            min = this.originLeft;
        }
        // Example: origin 0, width 100 and swipeDirection 0 in LTR give the range 0..100, so a
        // proposed -30 becomes 0 and 150 becomes 100. Values other than 0 and 1 allow a full width
        // on both sides.
        return Math.min(Math.max(targetLeft, proposedLeft), min);
    }

    @Override
    public final int j(View child, int top) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public final int F(View child) {
        // The child's width is returned as the horizontal range.
        return child.getWidth();
    }
}
