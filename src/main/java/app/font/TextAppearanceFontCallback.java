/*
 * Wraps a g callback so that an asynchronously loaded font is first applied to one TextPaint,
 * using the owning TextAppearance's style, size and spacing, and then passed on unchanged along
 * with its flag. A failure leaves the paint as it is and forwards the reason unchanged.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import network.g;

public final class TextAppearanceFontCallback extends g {
    public final TextAppearance appearance;
    public final g callback;
    public final Context context;
    public final TextPaint paint;

    public TextAppearanceFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, g callback) {
        this.appearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void Q(int reason) {
        this.callback.Q(reason);
    }

    @Override
    public final void R(Typeface typeface, boolean fontResolvedSynchronously) {
        this.appearance.applyTypeface(this.context, this.paint, typeface);
        this.callback.R(typeface, fontResolvedSynchronously);
    }
}
