/*
 * Replaces a text range with blank space of a width fixed at construction, whatever the covered
 * text or paint.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FixedWidthSpan extends ReplacementSpan {
    public final int width;

    public FixedWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(@NotNull Paint paint, @NotNull CharSequence text,
                       int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span adds width but never changes the line height set by
        // the surrounding text.
        return this.width;
    }

    @Override
    public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NotNull Paint paint) {
        // Draws nothing; the span only reserves horizontal space.
    }
}
