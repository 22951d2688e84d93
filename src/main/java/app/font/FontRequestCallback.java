/*
 * Relays font results to the helper stored in holder.j unless cancelled is set. Q checks the
 * typeface given to the constructor, while R checks the typeface it receives. In both cases
 * helper.h(false) is called only when helper.j returns true for that typeface.
 */
package app.font;

import android.graphics.Typeface;

import network.g;

public final class FontRequestCallback extends g {
    public final A.b_2 holder;
    public final Typeface typeface;
    /**
     * Once true, both Q and R return without touching the helper.
     */
    public boolean cancelled;

    public FontRequestCallback(A.b_2 holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void Q(int reason) {
        if (!this.cancelled) {
            M2.b_2 helper = (M2.b_2)holder.j;
            if (helper.j(typeface)) {
                helper.h(false);
            }
        }
    }

    @Override
    public final void R(Typeface typeface, boolean z) {
        if (!this.cancelled) {
            M2.b_2 helper = (M2.b_2)holder.j;
            if (helper.j(typeface)) {
                helper.h(false);
            }
        }
    }
}
