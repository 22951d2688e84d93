package app.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ScrollView;

/**
 * Ends the bookkeeping of a smooth scroll of ScrollAnimationHelper (kind 5 of
 * ui.motion.SwitchAnimatorListener): when the animator ends or is cancelled, the ScrollView's
 * entry is removed, but only while it still maps to this animator, so a newer animator started
 * for the same ScrollView stays registered.
 */
public final class ScrollAnimatorCleanup extends AnimatorListenerAdapter {
    public final ScrollView scrollView;

    public ScrollAnimatorCleanup(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        release(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        release(animation);
    }

    private void release(Animator animation) {
        if (ScrollAnimationHelper.activeAnimators.get(scrollView) == animation) {
            ScrollAnimationHelper.activeAnimators.remove(scrollView);
        }
    }
}
