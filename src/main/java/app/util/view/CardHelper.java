/*
 * Helpers for image loading errors and card activation. resolveError builds a Coil ErrorResult
 * whose image comes from the request's or the defaults' factories. activateCard resets a card's
 * transform and sets its activated state. When a card goes from inactive to active, it posts a
 * ScrollToChildRunnable to the nearest horizontal scroll container and, if asked, a
 * ScrollIntoViewTask to the nearest vertical one.
 */
package app.util.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.WeakHashMap;

import coil3.Image;
import coil3.request.ErrorResult;
import coil3.request.ImageRequest;
import coil3.request.NullRequestDataException;

import app.cards.ScrollAnimationHelper;
import app.settings.ScrollIntoViewTask;

public abstract class CardHelper {
    /**
     * For NullRequestDataException, the request's and then the defaults' fallback are tried first.
     * If both give null, or for any other error, the error images are tried. The result may still
     * be null.
     */
    public static final ErrorResult resolveError(ImageRequest request, Throwable error) {
        Image resolved;
        if (error instanceof NullRequestDataException) {
            resolved = request.getFallbackFactory().invoke(request);
            // The defaults are looked up once and reused for both the fallback factory and the
            // error factory.
            ImageRequest.Defaults defaults = request.getDefaults();
            if (resolved == null) {
                resolved = defaults.getFallbackFactory().invoke(request);
            }
            if (resolved == null) {
                resolved = request.getErrorFactory().invoke(request);
                if (resolved == null) {
                    resolved = defaults.getErrorFactory().invoke(request);
                }
            }
        } else {
            resolved = request.getErrorFactory().invoke(request);
            if (resolved == null) {
                resolved = request.getDefaults().getErrorFactory().invoke(request);
            }
        }
        // The image may still be null here, and the original throwable is kept in the result.
        return new ErrorResult(resolved, request, error);
    }

    public static void activateCard(View card, boolean active, boolean scrollIntoView) {
        boolean wasActive = card.isActivated();
        // Only an inactive-to-active change triggers scrolling; activating again or deactivating
        // just resets the card.
        boolean shouldAnimate = active && !wasActive;
        // Any running animation is cancelled and scale and elevation are set back before the new
        // state is applied, so an interrupted animation does not leave the card scaled or raised.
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
                // Posting makes the scroll run later on the UI thread rather than inside this
                // call.
                scrollView.post(new ScrollToChildRunnable(card, (HorizontalScrollView) scrollView));
            }
            if (scrollIntoView) {
                WeakHashMap map = ScrollAnimationHelper.activeAnimators;
                ScrollView view = null;
                // HorizontalScrollView is not a ScrollView subclass, so this second walk, starting
                // again from the card's parent, finds a separate vertical container.
                for (ViewParent parent2 = card.getParent(); parent2 != null; parent2 = parent2.getParent()) {
                    if (parent2 instanceof ScrollView) {
                        view = (ScrollView) parent2;
                        break;
                    }
                }
                if (view == null) {
                    return;
                }
                view.post(new ScrollIntoViewTask(card, view));
            }
        }
    }
}
