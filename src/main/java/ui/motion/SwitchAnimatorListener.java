/*
 * Animator listener whose end, cancel and start hooks finish or undo state on one target object.
 * Kinds 0, 1, 3 and 4 clear fields or call completion methods on bottom-bar, action-bar and
 * overlay objects. Kind 2 applies the tint colors of a TintedView's items at start and their tint
 * lists at end. The remaining kind drops a scroll view's entry from
 * ScrollAnimationHelper.activeAnimators. Android's Animator reports end after cancel, so work done
 * on end also follows a cancel.
 */
package ui.motion;

import tint.ColorStateHolder;

import tint.TintedItem;

import bottombar.BottomBarController;

import tinted.TintedView;

import actionbar.ActionBarController;

import app.cards.ScrollAnimationHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.widget.ScrollView;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.WeakHashMap;

// One listener class for several targets; kind selects how target is treated.
public final class SwitchAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    /**
     * Cast to a different type in each kind's branch; a target of the wrong type for its kind
     * throws ClassCastException on the first callback that casts it.
     */
    public final Object target;

    public SwitchAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                behavior.h = null;
                return;
            case 1:
                BottomBarController controller = (BottomBarController) this.target;
                controller.onHidden();
                // Removes itself after the first end, so a later run of the same animator does not
                // call onHidden again.
                animator.removeListener(this);
                return;
            case 2:
                TintedView view = (TintedView) this.target;
                // Iterates a copy, so the loop is unaffected if view.items changes during
                // setTintList.
                ArrayList list = new ArrayList(view.items);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TintedItem item = (TintedItem) list.get(i);
                    ColorStateHolder holder = item.holder;
                    ColorStateList stateList = holder.tintList;
                    if (stateList != null) {
                        view.setTintList(stateList);
                    }
                }
                return;
            case 3:
                ActionBarController controller2 = (ActionBarController) this.target;
                controller2.finishHide();
                // finishHide runs before the controller's animator is started, which chains the
                // next animation onto the end of this one.
                controller2.animator.start();
                return;
            case 4:
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) this.target;
                layout.E = null;
                layout.r = false;
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                WeakHashMap weakMap = ScrollAnimationHelper.activeAnimators;
                WeakHashMap activeMap = ScrollAnimationHelper.activeAnimators;
                ScrollView scrollView = (ScrollView) this.target;
                ValueAnimator valueAnimator = (ValueAnimator) activeMap.get(scrollView);
                // Identity check: if a newer animator has replaced this one for the same scroll
                // view, that newer entry is kept.
                if (valueAnimator == animator) {
                    activeMap.remove(scrollView);
                }
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 4:
                ActionBarOverlayLayout overlay = (ActionBarOverlayLayout) this.target;
                // The same fields are cleared again on end; setting them twice leaves the same
                // values.
                overlay.E = null;
                overlay.r = false;
                return;
            case 5:
                // Only kind 5 is matched on cancel, while on end the default branch covers 5 and
                // every other unmatched kind.
                Intrinsics.checkNotNullParameter(animator, "animation");
                WeakHashMap weakMap = ScrollAnimationHelper.activeAnimators;
                WeakHashMap activeMap = ScrollAnimationHelper.activeAnimators;
                ScrollView scrollView = (ScrollView) this.target;
                ValueAnimator valueAnimator = (ValueAnimator) activeMap.get(scrollView);
                if (valueAnimator == animator) {
                    activeMap.remove(scrollView);
                }
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 2:
                TintedView view = (TintedView) this.target;
                ArrayList list = new ArrayList(view.items);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TintedItem item = (TintedItem) list.get(i);
                    ColorStateHolder holder = item.holder;
                    ColorStateList stateList = holder.tintList;
                    if (stateList != null) {
                        // Uses the color for each item's stored state set, falling back to the
                        // list's default color.
                        view.setTint(stateList.getColorForState(holder.stateSet, stateList.getDefaultColor()));
                    }
                }
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
