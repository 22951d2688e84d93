/*
 * ScrollView whose height is capped at a pixel value fixed at construction; NativeDialogs uses it
 * for the message area.
 */
package app.session;

import android.view.View;
import android.widget.ScrollView;

import app.host.HostActivity;

public final class FixedHeightScrollView extends ScrollView {
    public final int $panelHeight;

    public FixedHeightScrollView(HostActivity hostActivity, int i) {
        super(hostActivity);
        this.$panelHeight = i;
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The MeasureSpec mode Integer.MIN_VALUE is AT_MOST, so short content can shrink below the
        // cap. The parent's own height spec is ignored.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(this.$panelHeight, Integer.MIN_VALUE));
    }
}
