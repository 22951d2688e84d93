/*
 * Frame layout whose size comes from mainPane. mainPane is measured with unbounded height and
 * placed at the padding origin, and the frame takes its own size from it. Children in wideChildren
 * get half the width when the frame is at least 600 dp wide, and are placed against the right
 * edge. Every other child fills the frame. mainPane must be assigned and added as a child for this
 * sizing to apply; while it is null, plain FrameLayout measuring is used.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.util.LinkedHashSet;

public final class SplitLayout extends FrameLayout {
    public LinearLayout mainPane;
    public ImageView poster;
    /**
     * Views sized and placed as the side pane. They still need to be added as children to be
     * measured or laid out.
     */
    public final LinkedHashSet wideChildren;

    public SplitLayout(NativeMobileDetailsActivity nativeMobileDetailsActivity) {
        super(nativeMobileDetailsActivity);
        this.wideChildren = new LinkedHashSet();
        setClipChildren(true);
        setClipToPadding(true);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int i5 = i3 - i;
        // Example: at density 2 the threshold is 1200 px, so a width of 1400 gives a pane from x
        // 700 to 1400, while a width of 1000 uses the full width.
        int i6 = i4 - i2;
        // On wide screens the side panes take the right half only
        int paneWidth = i5 >= ((int) (600 * getResources().getDisplayMetrics().density)) ? i5 / 2 : i5;
        int childCount = getChildCount();
        for (int i7 = 0; i7 < childCount; i7++) {
            View childAt = getChildAt(i7);
            LinearLayout linearLayout = this.mainPane;
            if (childAt == linearLayout) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int paddingLeft2 = getPaddingLeft();
                int measuredWidth = childAt.getMeasuredWidth() + paddingLeft2;
                int paddingTop2 = getPaddingTop();
                // mainPane keeps its measured size at the padding origin rather than being
                // stretched to the frame.
                childAt.layout(paddingLeft, paddingTop, measuredWidth, childAt.getMeasuredHeight() + paddingTop2);
            } else if (this.wideChildren.contains(childAt)) {
                childAt.layout(i5 - paneWidth, 0, i5, i6);
            } else {
                childAt.layout(0, 0, i5, i6);
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        LinearLayout linearLayout = this.mainPane;
        if (linearLayout == null) {
            super.onMeasure(i, i2);
            return;
        }
        int paddingRight = getPaddingRight() + getPaddingLeft();
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // A height spec of 0 with mode 0 is UNSPECIFIED, so mainPane reports its full content
        // height.
        linearLayout.measure(ViewGroup.getChildMeasureSpec(i, paddingRight, layoutParams.width), View.MeasureSpec.makeMeasureSpec(0, 0));
        // resolveSize keeps the padded mainPane size within what the parent allows.
        setMeasuredDimension(View.resolveSize(getPaddingRight() + getPaddingLeft() + linearLayout.getMeasuredWidth(), i), View.resolveSize(getPaddingBottom() + getPaddingTop() + linearLayout.getMeasuredHeight(), i2));
        int measuredWidth = getMeasuredWidth();
        // Uses the same 600 dp threshold as onLayout, so each side pane is measured at the width
        // it is later laid out at.
        if (measuredWidth >= ((int) (600 * getResources().getDisplayMetrics().density))) {
            measuredWidth /= 2;
        }
        // Full-frame spec for ordinary children, matching their full-frame placement in onLayout.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        int makeMeasureSpec3 = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            View childAt = getChildAt(i3);
            if (childAt != linearLayout) {
                childAt.measure(this.wideChildren.contains(childAt) ? makeMeasureSpec2 : makeMeasureSpec, makeMeasureSpec3);
            }
        }
    }
}
