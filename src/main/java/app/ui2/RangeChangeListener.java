package app.ui2;

/**
 * Receives the two ends of a RangeSliderView whenever a thumb moves (start never above end).
 */
public interface RangeChangeListener {
    void onRangeChanged(double start, double end);
}
