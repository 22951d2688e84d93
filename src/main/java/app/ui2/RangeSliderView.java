/*
 * Custom view for picking a numeric range with two draggable thumbs on a horizontal track. A touch
 * picks the nearer thumb, turns the finger's x into a value snapped to step, redraws and reports
 * each change to the listener. onDraw and onTouchEvent use the same 12 dp inset, so drawn thumb
 * positions and hit tests agree. startValue never exceeds endValue.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import app.cache.util.CollectionUtils;
import androidx.core.math.MathUtils;
import app.host.HostActivity;
import org.jetbrains.annotations.NotNull;

public final class RangeSliderView extends View {
    public final RangeChangeListener listener;

    public final double minValue;
    public final double maxValue;
    public final double step;
    public double startValue;
    public double endValue;
    public final float density;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the round line caps and circles.
     */
    public final Paint trackPaint = new Paint(1);
    public final Paint selectedPaint = new Paint(1);
    public final Paint thumbPaint = new Paint(1);
    /**
     * 0 means the start thumb, 1 the end thumb, and -1 that no drag is in progress.
     */
    public int activeThumb = -1;

    public RangeSliderView(@NotNull HostActivity context, double minValue, double maxValue, double step,
                           double startValue, double endValue, int accentColor, @NotNull RangeChangeListener listener) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.listener = listener;
        // Sizes below are dp values multiplied by this density; for example, the track is 6 dp
        // thick on any screen.
        this.density = getResources().getDisplayMetrics().density;
        Paint trackPaint = this.trackPaint;
        trackPaint.setColor(Color.argb(46, 255, 255, 255));
        trackPaint.setStrokeWidth(6 * this.density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        Paint selectedPaint = this.selectedPaint;
        selectedPaint.setColor(accentColor);
        selectedPaint.setStrokeWidth(6 * this.density);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);

        Paint thumbPaint = this.thumbPaint;
        int thumbColor = accentColor;
        thumbPaint.setColor(thumbColor);

        // The end value can never fall below the start value.
        this.startValue = MathUtils.clamp(startValue, minValue, maxValue);
        this.endValue = MathUtils.clamp(endValue, this.startValue, maxValue);
    }

    public float valueToX(double value, float padding, float right) {
        // Maps a value linearly onto the track. With min 0, max 10 and the track running from 12
        // to 112 px, value 5 lands at 62 px.
        double fraction = (value - minValue) / (maxValue - minValue);
        return padding + ((float) fraction) * (right - padding);
    }

    public void updateFromX(float x, float padding, float right) {
        // A finger outside the track is clamped to its nearest end before conversion.
        float fraction = MathUtils.clamp((x - padding) / (right - padding), 0.0f, 1.0f);
        double rawValue = minValue + fraction * (maxValue - minValue);
        // Snaps to the nearest multiple of step counted from minValue. With min 0, max 10, step
        // 0.5 and track 12..112, x = 64 gives fraction 0.52, raw value 5.2 and 10.4 steps, which
        // rounds to 10 steps, so the value is 5.0. The clamp keeps a snapped step that overshoots
        // maxValue inside the range.
        double rounded = minValue + Math.rint((rawValue - minValue) / step) * step;
        double value = MathUtils.clamp(rounded, minValue, maxValue);

        // While both thumbs overlap, the drag direction decides which thumb moves.
        if (activeThumb != -1 && startValue == endValue) {
            if (value > endValue) {
                activeThumb = 1;
            } else if (value < startValue) {
                activeThumb = 0;
            }
        }

        // The moving thumb stops at the other thumb instead of crossing it, which keeps startValue
        // at most endValue.
        if (activeThumb == 0) {
            startValue = value > endValue ? endValue : value;
        } else {
            endValue = value < startValue ? startValue : value;
        }

        invalidate();
        // The listener is called on every update, even when a move leaves both values unchanged.
        listener.onRangeChanged(startValue, endValue);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        super.onDraw(canvas);

        // The 12 dp inset is larger than the 11 dp thumb radius, so thumbs at either end stay
        // inside the view.
        float padding = 12 * density;
        float right = getWidth() - padding;
        float centerY = getHeight() / 2f;

        float startX = valueToX(startValue, padding, right);
        float endX = valueToX(endValue, padding, right);

        canvas.drawLine(padding, centerY, right, centerY, trackPaint);
        // Draw order matters: the selected segment covers the track, and the thumbs are drawn last
        // so they sit on top of both lines.
        canvas.drawLine(startX, centerY, endX, centerY, selectedPaint);
        float thumbRadius = 11 * density;
        canvas.drawCircle(startX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(endX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        float padding = 12 * density;
        float right = getWidth() - padding;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops scrolling parents from taking over the gesture during a drag. This is
                    // undone on up or cancel.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                float startX = valueToX(startValue, padding, right);
                float endX = valueToX(endValue, padding, right);
                float dStart = Math.abs(event.getX() - startX);
                float dEnd = Math.abs(event.getX() - endX);
                // The nearer thumb wins and ties go to the start thumb. When both thumbs overlap,
                // updateFromX picks the thumb from the drag direction.
                activeThumb = (dStart <= dEnd) ? 0 : 1;
                // Applying the position right away on down lets a tap jump the chosen thumb to the
                // touch point.
                updateFromX(event.getX(), padding, right);
                // Returning true for down is what makes this view receive the following move
                // events.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                updateFromX(event.getX(), padding, right);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                // Clearing the thumb ends the drag, so the overlap rule in updateFromX only takes
                // effect during a touch.
                activeThumb = -1;
                return true;
            }
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
