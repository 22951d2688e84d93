/*
 * Draws a drawable in place of a text range. Its width comes from the drawable's bounds and it is
 * centered vertically on the line, so the bounds must be set before the span is measured.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DrawableSpan extends ReplacementSpan {
    public final Drawable drawable;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(@NotNull Paint paint, @NotNull CharSequence text,
                       int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = this.drawable;
        if (fm != null) {
            Paint.FontMetricsInt p = paint.getFontMetricsInt();
            int center = (p.ascent + p.descent) / 2;
            // Widens the line metrics around the text's vertical center so a tall drawable fits.
            // With ascent -20, descent 6 and a 30 px drawable, the center is -7, ascent becomes
            // -22 and descent becomes 8. The +1 rounds the lower half up, so odd heights are fully
            // covered.
            int ascent = Integer.min(p.ascent, center - d.getBounds().height() / 2);
            int descent = Integer.max(p.descent, center + (d.getBounds().height() + 1) / 2);
            fm.ascent = ascent;
            fm.descent = descent;
            fm.top = Integer.min(p.top, ascent);
            fm.bottom = Integer.max(p.bottom, descent);
        }
        return d.getBounds().width();
    }

    @Override
    public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NotNull Paint paint) {
        int level = canvas.save();
        Drawable d = this.drawable;
        // The save and restoreToCount pair undoes this translation, so later drawing on the same
        // canvas is not shifted.
        canvas.translate(x, ((top + bottom) - d.getBounds().height()) / 2f);
        d.draw(canvas);
        canvas.restoreToCount(level);
    }
}
