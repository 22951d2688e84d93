/*
 * Replaces a span of text with a drawable, drawn vertically centered in the line. getSize and draw
 * both read the drawable's current bounds, so the bounds must be set before the span is measured.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;


public final class DrawableSpan2 extends ReplacementSpan {
    public final Drawable drawable;
    /**
     * Gap in pixels before the drawable. getSize counts it in the width, and draw adds it to the x
     * offset.
     */
    public final int spacing;

    public DrawableSpan2(Drawable drawable, int i) {
        this.drawable = drawable;
        this.spacing = i;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Drawable drawable = this.drawable;
        // The drawable starts after the gap, at the span's x plus spacing.
        float f2 = f + this.spacing;
        // save/restore keeps the translation off the shared canvas. Example: top 0, bottom 60 and
        // drawable height 20 give a y offset of (60 - 0 - 20) / 2 + 0 = 20.
        canvas.save();
        // Center the drawable vertically between the line's top and bottom
        canvas.translate(f2, (((i5 - i3) - drawable.getBounds().height()) / 2) + i3);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        return this.drawable.getBounds().width() + this.spacing;
    }
}
