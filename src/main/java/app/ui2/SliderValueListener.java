/*
 * Forwards a range slider's new bounds. invoke unboxes the two Double values and shows them in
 * textView through ViewFactory.setRangeText. It then passes the original boxed values on to
 * callback.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import android.widget.TextView;

public final class SliderValueListener implements Function2 {

    public final Function2 callback;
    public final TextView textView;
    public final boolean showDecimals;

    public SliderValueListener(Function2 callback, TextView textView, boolean showDecimals) {
        this.callback = callback;
        this.textView = textView;
        this.showDecimals = showDecimals;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Double start = (Double) obj;
        // Unboxing throws NullPointerException on a null bound, before either the text or the
        // callback is touched.
        double d = start;
        Double end = (Double) obj2;
        double d2 = end;
        ViewFactory.setRangeText(this.textView, this.showDecimals, d, d2);
        // The text is updated before the callback runs.
        this.callback.invoke(start, end);
        return Unit.INSTANCE;
    }
}
