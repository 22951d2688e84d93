/*
 * Caps its own height at 16dp below the height it is offered. For example, 1000 px at density 2.0
 * gives an AT_MOST limit of 968 px. The width spec is passed on unchanged.
 */
package app.catalog3;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

public final class MeasuringScrollView extends ScrollView {
    public final AppCompatActivity activity;

    public MeasuringScrollView(AppCompatActivity hostActivity) {
        super(hostActivity);
        this.activity = hostActivity;
    }

    @Override
    public final void onMeasure(int i, int i2) {
        int size = (View.MeasureSpec.getSize(i2) - ((int) (this.activity.getResources().getDisplayMetrics().density * 16))) - 0;
        // The cap never drops below 1 px, which matters when the offered height is 16dp or less.
        if (size < 1) {
            size = 1;
        }
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE));
    }
}
