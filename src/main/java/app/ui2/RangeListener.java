package app.ui2;

import android.widget.TextView;

import kotlin.jvm.functions.Function2;

/**
 * The listener of a filter range card (ViewFactory.addRangeCard): each move rewrites the card's
 * header text in the card's format (whole numbers for years, one decimal for ratings) and hands
 * both ends to the card's callback.
 */
public final class RangeListener implements RangeChangeListener {
    public final Function2 callback;
    public final TextView rangeText;
    public final boolean wholeNumbers;

    public RangeListener(Function2 callback, TextView rangeText, boolean wholeNumbers) {
        this.callback = callback;
        this.rangeText = rangeText;
        this.wholeNumbers = wholeNumbers;
    }

    @Override
    public void onRangeChanged(double start, double end) {
        ViewFactory.setRangeText(this.rangeText, this.wholeNumbers, start, end);
        this.callback.invoke(Double.valueOf(start), Double.valueOf(end));
    }
}
