/*
 * Measures the keyboard from the decor view on each global layout pass. The height is the root
 * view height minus the bottom of the visible display frame, and negative values or values up to
 * threshold count as zero. Only a changed height is written to the shared keyboardHeight cell,
 * which is then followed by DialogLayouts.applyPadding.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View decorView;
    /**
     * Reused on every pass instead of being allocated each time.
     */
    public final Rect visibleFrame;
    public final int threshold;
    public final Ref.IntRef keyboardHeight;

    public final Ref.IntRef insetBottom;
    public final Ref.IntRef imeBottom;
    public final FrameLayout frameLayout;
    public final Ref.IntRef insetLeft;
    public final Ref.IntRef insetTop;
    public final Ref.IntRef insetRight;

    public KeyboardHeightListener(View decorView, Rect visibleFrame, int threshold, Ref.IntRef keyboardHeight, Ref.IntRef insetBottom, Ref.IntRef imeBottom, FrameLayout frameLayout, Ref.IntRef insetLeft, Ref.IntRef insetTop, Ref.IntRef insetRight) {
        this.decorView = decorView;
        this.visibleFrame = visibleFrame;
        this.threshold = threshold;
        this.keyboardHeight = keyboardHeight;
        this.insetBottom = insetBottom;
        this.imeBottom = imeBottom;
        this.frameLayout = frameLayout;
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
    }

    @Override
    public final void onGlobalLayout() {
        this.decorView.getWindowVisibleDisplayFrame(this.visibleFrame);
        // Example: a root height of 2400 and a visible bottom of 1600 give 800, which stays 800
        // against a threshold of 275 at density 2.75.
        int iHeight = this.decorView.getRootView().getHeight() - this.visibleFrame.bottom;
        if (iHeight < 0) {
            iHeight = 0;
        }
        // Small gaps are not treated as a keyboard
        if (iHeight <= this.threshold) {
            iHeight = 0;
        }
        // Unchanged heights skip applyPadding, so repeated layout passes do not touch the padding.
        if (this.keyboardHeight.element != iHeight) {
            this.keyboardHeight.element = iHeight;
            DialogLayouts.applyPadding(this.frameLayout, this.insetBottom, this.imeBottom, this.keyboardHeight, this.insetLeft, this.insetTop, this.insetRight);
        }
    }
}
