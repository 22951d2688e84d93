package app.util.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.WeakHashMap;

import app.audio.DeferredActionRunnable;
import app.cards.ScrollAnimationHelper;
import app.settings.ScrollIntoViewTask;

public abstract class CardHelper {
    /**
     * For t2.n_2 errors, request.r and then defaults.j are tried first. If both give null, or for
     * any other error, request.q and then defaults.i are tried. The result may still be null.
     */
    public static final t2.d_2 resolveError(t2.h_2 request, Throwable error) {
        f2.j_2 resolved;
        if (error instanceof t2.n_2) {
            resolved = (f2.j_2) request.r.a(request);
            t2.f_2 defaults = request.x;
            if (resolved == null) {
                resolved = (f2.j_2) defaults.j.a(request);
            }
            if (resolved == null) {
                resolved = (f2.j_2) request.q.a(request);
                if (resolved == null) {
                    resolved = (f2.j_2) defaults.i.a(request);
                }
            }
        } else {
            resolved = (f2.j_2) request.q.a(request);
            if (resolved == null) {
                resolved = (f2.j_2) request.x.i.a(request);
            }
        }
        return new t2.d_2(resolved, request, error);
    }

    public static void activateCard(View card, boolean active, boolean scrollIntoView) {
        boolean wasActive = card.isActivated();
        // Only a change from inactive to active triggers the scroll work. Re-activating an active
        // card, or deactivating one, skips it.
        boolean shouldAnimate = active && !wasActive;
        // Every call first cancels any running animation and resets scale and elevation, so the
        // card starts from the same resting state whatever an earlier animation left.
        card.animate().cancel();
        card.setScaleX(1.0f);
        card.setScaleY(1.0f);
        card.setElevation(0.0f);
        card.setActivated(active);
        if (shouldAnimate) {
            // Nearest horizontal scroll container above the card, if any.
            ViewParent parent = card.getParent();
            while (parent != null && !(parent instanceof HorizontalScrollView)) {
                parent = parent.getParent();
            }
            View scrollView = null;
            if (parent instanceof HorizontalScrollView) {
                scrollView = (HorizontalScrollView) parent;
            }
            if (scrollView != null) {
                // Posted, so the work runs later on the UI thread rather than inside this call.
                scrollView.post(new DeferredActionRunnable(card, 15, scrollView));
            }
            if (scrollIntoView) {
                WeakHashMap map = ScrollAnimationHelper.activeAnimators;
                ScrollView view = null;
                for (ViewParent parent2 = card.getParent(); parent2 != null; parent2 = parent2.getParent()) {
                    if (parent2 instanceof ScrollView) {
                        view = (ScrollView) parent2;
                        break;
                    }
                }
                // With no ScrollView ancestor the method returns here, but the horizontal post
                // above is already queued.
                if (view == null) {
                    return;
                }
                view.post(new ScrollIntoViewTask(card, view));
            }
        }
    }
}
