/*
 * Receives the outcome of an asynchronous font fetch for a TextAppearance and relays it to a g
 * callback. Both outcomes set fontLoaded, so later loadFont calls return the stored typeface
 * instead of looking it up again. On success, textStyle is applied to the typeface before R is
 * called with false.
 */
package app.font;

import android.graphics.Typeface;

import E.b_2;

import network.g;

public final class FontLoadCallback extends b_2 {
    public final TextAppearance appearance;
    public final g callback;

    public FontLoadCallback(TextAppearance textAppearance, g callback) {
        this.appearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void g(int reason) {
        this.appearance.fontLoaded = true;
        this.callback.Q(reason);
    }

    @Override
    public final void h(Typeface typeface) {
        this.appearance.typeface = Typeface.create(typeface, this.appearance.textStyle);
        this.appearance.fontLoaded = true;
        this.callback.R(this.appearance.typeface, false);
    }
}
