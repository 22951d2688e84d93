/*
 * Sizes a dialog's scroll view to its content, up to a cap derived from screen height. The check
 * on width means it only acts once the scroll view has been laid out.
 */
package app.settings;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.nativeui.tv.TvDialog;

public final class ScrollViewResizer implements Runnable {
    public final TvDialog dialog; public final ScrollView scrollView; public final LinearLayout container; public final DisplayMetrics metrics; public final float density;

    public ScrollViewResizer(TvDialog dialog, ScrollView scrollView, LinearLayout container, DisplayMetrics metrics, float density) {
        this.dialog = dialog; this.scrollView = scrollView; this.container = container; this.metrics = metrics; this.density = density;
    }

    @Override
    public final void run() {
        // Skipped when the dialog has closed or the scroll view has zero width, since measuring
        // against zero width would give a useless height.
        if (this.dialog.isShowing() && this.scrollView.getWidth() > 0) {
            int i = View.MeasureSpec.makeMeasureSpec(this.scrollView.getWidth(), View.MeasureSpec.EXACTLY);
            // Content is measured at the scroll view's exact width with unbounded height, which
            // yields its natural height.
            int i2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.container.measure(i, i2);
            int measuredHeight = this.container.getMeasuredHeight();
            int i3 = this.metrics.heightPixels;
            float f = this.density;
            // The cap is screen height minus 244 dp, but at least 72 dp. For example, 1080 px at
            // density 2 gives 1080 - 488 = 592 px.
            int i4 = i3 - ((int) (244 * f));
            int i5 = (int) (72 * f);
            if (i4 < i5) {
                i4 = i5;
            }
            if (measuredHeight > i4) {
                measuredHeight = i4;
            }
            // Layout params are replaced only when the height actually changes, avoiding a new
            // layout request on every run.
            if (this.scrollView.getLayoutParams().height != measuredHeight) {
                ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
                layoutParams.height = measuredHeight;
                this.scrollView.setLayoutParams(layoutParams);
            }
        }
    }
}
