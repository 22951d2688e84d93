package app.nordavio;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class MaxWidthLinearLayout extends LinearLayout {
    public final int maxWidth;

    public MaxWidthLinearLayout(Context context, int maxWidth) {
        super(context);
        this.maxWidth = maxWidth;
    }

    /**
     * The cap applies to the width spec. Unspecified gets maxWidth; otherwise it gets the smaller
     * of maxWidth and the offered size, always as EXACTLY. E.g. cap 600 and offered 400 give
     * exactly 400.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        int mode = View.MeasureSpec.getMode((int)widthMeasureSpec);
        if (mode == 0) {
            size = this.maxWidth;
        } else {
            int available = View.MeasureSpec.getSize((int)widthMeasureSpec);
            size = Math.min(this.maxWidth, available);
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)size, (int)1073741824), heightMeasureSpec);
    }
}
