/*
 * Dispatches layout-change callbacks for many unrelated views through one listener, choosing the
 * action by kind and casting target to the matching owner. Several branches act only when size
 * changed, comparing new and old width or height. Most defer work by posting a runnable to a view
 * rather than acting inside the layout pass. Some remove a runnable before posting it again, so
 * repeated changes leave only one queued copy from that branch.
 */
package ui.carousel;

import app.cards.CardRefreshTask;
import app.cards.CatalogGridAdapter;
import app.cards.GridAdapter;
import app.cards.RefreshTask;
import app.cast.ui.PlayerOverlay;
import app.dispatch.MirrorFetch;
import app.dispatch.TaskRunnable;
import app.grid.GridItemAdapter;
import app.ui2.PartsAdapter;

import androidx.media3.exoplayer.video.q_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import imaging.ImageLoader;

import io.lift.app.player.tv.TvNativePlayerActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import playerui.AnimationController;
import playerui.DialogDismissListener;
import playerui.PlayerController;

// Merged anonymous OnLayoutChangeListener implementations
public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Selects the branch in onLayoutChange. Values 0 through 10 have their own cases, and any
     * other value runs the animation-controller branch.
     */
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: {
                CarouselLayoutManager manager = (CarouselLayoutManager) target;
                // Any change of position or size, not only size, schedules the task for the
                // carousel manager.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.post(new TaskRunnable(8, manager));
                }
                return;
            }
            case 1: {
                ((MirrorFetch) target).refresh();
                return;
            }
            case 2: {
                PlayerOverlay overlay = (PlayerOverlay) target;
                // A width or height change triggers an immediate relayout, not a posted one.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    overlay.relayout(false);
                }
                return;
            }
            case 3: {
                // The static layoutState is read but not used, and the layout update runs on every
                // callback whether or not anything changed.
                int layoutState = TvNativePlayerActivity.layoutState;
                ((TvNativePlayerActivity) target).updateLayout();
                return;
            }
            case 4: {
                ((ImageLoader) target).invalidate();
                return;
            }
            case 5: {
                GridItemAdapter adapter = (GridItemAdapter) target;
                // Posts the adapter's pending scroll on every callback, even when the size is
                // unchanged.
                adapter.recyclerView.post(adapter.pendingScroll);
                return;
            }
            case 6: {
                if (right - left != oldRight - oldLeft) {
                    PartsAdapter adapter = (PartsAdapter) target;
                    View recyclerView = adapter.recyclerView;
                    q_2 layoutListener = adapter.layoutListener;
                    // Runs only on width change. Removing the callback first keeps a single
                    // pending run of the listener.
                    recyclerView.removeCallbacks(layoutListener);
                    adapter.recyclerView.post(layoutListener);
                }
                return;
            }
            case 7: {
                if (right - left != oldRight - oldLeft) {
                    lists.ItemAdapter adapter = (lists.ItemAdapter) target;
                    ((RecyclerView) adapter.recyclerView).post(new q_2(28, adapter));
                }
                return;
            }
            case 8: {
                CatalogGridAdapter adapter = (CatalogGridAdapter) target;
                // The fallback runnable is reposted only on width change, but focus sync runs on
                // every callback.
                if (right - left != oldRight - oldLeft) {
                    View recycler = adapter.recycler;
                    RefreshTask fallbackRunnable = adapter.fallbackRunnable;
                    recycler.removeCallbacks(fallbackRunnable);
                    adapter.recycler.post(fallbackRunnable);
                }
                adapter.postFocusSync();
                return;
            }
            case 9: {
                GridAdapter adapter = (GridAdapter) target;
                if (right - left != oldRight - oldLeft) {
                    View recycler = adapter.recycler;
                    CardRefreshTask resetRunnable = adapter.resetRunnable;
                    recycler.removeCallbacks(resetRunnable);
                    adapter.recycler.post(resetRunnable);
                }
                // The focus runnable is always reposted on the same view, after the reset runnable
                // when both are posted, so they run in that order.
                View recycler = adapter.recycler;
                CardRefreshTask focusRunnable = adapter.focusRunnable;
                recycler.removeCallbacks(focusRunnable);
                adapter.recycler.post(focusRunnable);
                return;
            }
            case 10: {
                PlayerController controller = (PlayerController) target;
                controller.getClass();
                // On a size change a showing popup is measured and moved. Its x offset is the
                // controller width minus the popup width minus the margin, and its y offset is
                // minus the popup height minus the margin, both relative to v; -1 keeps the
                // current size. For example, width 800, popup 300 by 200 and margin 16 give (484,
                // -216).
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    PopupWindow popupWindow = controller.popupWindow;
                    if (popupWindow.isShowing()) {
                        controller.measurePopup();
                        int x = controller.getWidth() - popupWindow.getWidth();
                        int margin = controller.popupMargin;
                        popupWindow.update(v, x - margin, -popupWindow.getHeight() - margin, -1, -1);
                    }
                }
                return;
            }
            default: {
                AnimationController controller = (AnimationController) target;
                View container = controller.rootView;
                // Inner size of the root view, with padding removed on both axes.
                int containerWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                int containerHeight = container.getHeight() - container.getPaddingBottom() - container.getPaddingTop();

                View first = controller.centerView;
                int firstWidth = AnimationController.viewWidth(first);
                int firstPaddingHorizontal = first != null ? first.getPaddingLeft() + first.getPaddingRight() : 0;
                // The center view's padding is taken off its width. Its height gains its vertical
                // margins and then loses its vertical padding.
                firstWidth -= firstPaddingHorizontal;

                int firstHeight = 0;
                if (first != null) {
                    firstHeight = first.getHeight();
                    ViewGroup.LayoutParams lp = first.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        firstHeight += mlp.topMargin + mlp.bottomMargin;
                    }
                }
                int firstPaddingVertical = first != null ? first.getPaddingTop() + first.getPaddingBottom() : 0;
                firstHeight -= firstPaddingVertical;

                int secondWidth = AnimationController.viewWidth(controller.leftView);
                int thirdWidth = AnimationController.viewWidth(controller.rightView);
                // The width needed is the larger of the center view and the two side views
                // together. The height needed is the center view plus twice the bar view.
                int requiredWidth = Math.max(firstWidth, secondWidth + thirdWidth);

                View third = controller.barView;
                int thirdHeight = 0;
                if (third != null) {
                    thirdHeight = third.getHeight();
                    ViewGroup.LayoutParams lp = third.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        thirdHeight += mlp.topMargin + mlp.bottomMargin;
                    }
                }

                int requiredHeight = firstHeight + 2 * thirdHeight;

                // Compact mode is chosen when either axis is at or below what is needed. For
                // example, an inner width of 600 against a required 640 is compact.
                boolean isVertical = containerWidth <= requiredWidth || containerHeight <= requiredHeight;
                // Only a switch of mode posts the mode-1 listener, so unchanged layouts do not
                // repeat it.
                if (controller.compactMode != isVertical) {
                    controller.compactMode = isVertical;
                    v.post(new DialogDismissListener(controller, 1));
                }

                boolean widthChanged = right - left != oldRight - oldLeft;
                // Outside compact mode a width change also posts the mode-2 listener.
                if (!controller.compactMode && widthChanged) v.post(new DialogDismissListener(controller, 2));
                return;
            }
        }
    }
}
