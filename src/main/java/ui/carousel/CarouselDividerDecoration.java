/*
 * Draws one line per entry in items on the carousel's canvas. The line runs across the parent's
 * top-to-bottom span or its left-to-right span, depending on the layout manager's C0() result. The
 * paint is set up in the constructor, and its stroke width is replaced from a dimension resource
 * on every draw.
 */
package ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.task.AttestationStore;

import colors.ColorBlend;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decoration that draws a line across the carousel for each entry in its list.
 */
public final class CarouselDividerDecoration extends AttestationStore {
    public final Paint paint = new Paint();
    /**
     * Wrapped in a synchronized list, so individual adds and removes from different threads are
     * serialized.
     */
    public final List items = Collections.synchronizedList(new ArrayList());

    public CarouselDividerDecoration() {
        this.paint.setStrokeWidth(5);
        this.paint.setColor(-65281);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(2131165457));
        for (Franchise franchise : (List<Franchise>) this.items) {
            franchise.getClass();
            ThreadLocal threadLocal = ColorBlend.tempArray;
            // The blend weights are 0 and 1, so each channel equals that of the second color, and
            // the result matches the constructor's color.
            int argb = Color.argb((int) ((Color.alpha(-16776961) * 0.0f) + (Color.alpha(-65281) * 1.0f)), (int) ((Color.red(-16776961) * 0.0f) + (Color.red(-65281) * 1.0f)), (int) ((Color.green(-16776961) * 0.0f) + (Color.green(-65281) * 1.0f)), (int) ((Color.blue(-16776961) * 0.0f) + (Color.blue(-65281) * 1.0f)));
            paint.setColor(argb);
            // Every entry draws the same line at coordinate 0. It is vertical from top to bottom
            // when C0() is true, and horizontal from left to right otherwise.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).C0()) {
                float f = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getParentTop();
                float b = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getParentBottom();
                canvas.drawLine(0.0f, f, 0.0f, b, paint);
            } else {
                canvas.drawLine(((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getParentLeft(), 0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getParentRight(), 0.0f, paint);
            }
        }
    }
}
