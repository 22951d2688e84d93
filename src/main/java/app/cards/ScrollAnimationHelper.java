/*
 * Animates the vertical scroll of ScrollViews and keeps each view's running animator in a
 * WeakHashMap, so entries do not hold views alive. Both methods first remove and cancel the view's
 * current animator. smoothScrollBy then animates from the current offset to a clamped target over
 * 280 ms, while resetScroll jumps straight to the top.
 */
package app.cards;

import kotlin.ranges.RangesKt;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import java.util.WeakHashMap;

public final class ScrollAnimationHelper {
    public static final WeakHashMap activeAnimators = new WeakHashMap();

    public static void smoothScrollBy(ScrollView scrollView, int delta) {
        ValueAnimator valueAnimatorRemove = (ValueAnimator) activeAnimators.remove(scrollView);
        if (valueAnimatorRemove != null) {
            valueAnimatorRemove.cancel();
        }
        int scrollY = scrollView.getScrollY();
        View childAt = scrollView.getChildAt(0);
        int contentHeight = childAt != null ? childAt.getHeight() : scrollView.getHeight();
        // The limit is the content height minus the space inside the padding. For example, a child
        // of 2000, a view of 800 and 20+20 padding give 2000 − 760 = 1240.
        int maxScroll = contentHeight - ((scrollView.getHeight() - scrollView.getPaddingTop()) - scrollView.getPaddingBottom());
        // The target is clamped to [0, max(0, maxScroll)]: scrollY 1200 with delta 100 gives 1240,
        // and a negative result gives 0.
        int target = RangesKt.coerceIn(delta + scrollY, 0, maxScroll < 0 ? 0 : maxScroll);
        // No animator is created when clamping leaves the position unchanged, for example
        // scrolling up while already at the top.
        if (target == scrollY) {
            return;
        }
        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(scrollY, target);
        // Stored before start, so a later call on the same view can find it and cancel it.
        activeAnimators.put(scrollView, valueAnimatorOfInt);
        valueAnimatorOfInt.setDuration(280L);
        valueAnimatorOfInt.setInterpolator(new DecelerateInterpolator(1.6F));
        valueAnimatorOfInt.addUpdateListener(animation -> scrollView.scrollTo(scrollView.getScrollX(), (Integer) animation.getAnimatedValue()));
        valueAnimatorOfInt.addListener(new ScrollAnimatorCleanup(scrollView));
        valueAnimatorOfInt.start();
    }

    public static void resetScroll(ScrollView scrollView) {
        ValueAnimator valueAnimatorRemove = (ValueAnimator) activeAnimators.remove(scrollView);
        if (valueAnimatorRemove != null) {
            valueAnimatorRemove.cancel();
        }
        scrollView.scrollTo(scrollView.getScrollX(), 0);
    }
}
