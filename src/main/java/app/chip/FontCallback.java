/*
 * Reacts to asynchronous font loading for two kinds of target. For kind 0 the target is a Chip,
 * and a loaded font causes its text to be set again and the chip laid out and redrawn. A failed
 * load is ignored for kind 0. For any other kind the target is a text helper: its d flag is set
 * and, if its delegate drawable is still reachable, that drawable is updated and invalidated. This
 * happens on failure and on any load that did not complete synchronously.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import H2.f_2;
import M2.k;
import M2.j_2;

import network.AppUtils;

// Kind 0 refreshes a chip's text; any other kind marks a text helper's layout as stale.
public final class FontCallback extends AppUtils {
    public final int kind;
    public final Object target;

    public FontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFontFailed(int reason) {
        switch(this.kind) {
            case 0:
                // For a chip, a failed load leaves the current text and typeface as they are.
                return;
            default:
                k textHelper = (k)this.target;
                textHelper.d = true;
                // get() may return null, and in that case the flag is still set but nothing is
                // redrawn.
                j_2 delegate = (j_2)textHelper.e.get();
                if(delegate != null) {
                    ((f_2)delegate).u();
                    ((f_2)delegate).invalidateSelf();
                }
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean synchronous) {
        switch(this.kind) {
            case 0: {
                Chip chip = (Chip)this.target;
                f_2 drawable = chip.m;
                // When K0 is set, the text is taken from the drawable's M; otherwise the chip's
                // current text is set again. In both cases the text is re-applied so it is
                // measured with the new typeface.
                chip.setText((drawable.K0 ? drawable.M : chip.getText()));
                chip.requestLayout();
                chip.invalidate();
                return;
            }
            default: {
                // A synchronous load has finished before the text was first drawn, so no
                // stale-layout marking is needed.
                if(!synchronous) {
                    k textHelper = (k)this.target;
                    textHelper.d = true;
                    j_2 delegate = (j_2)textHelper.e.get();
                    if(delegate != null) {
                        ((f_2)delegate).u();
                        ((f_2)delegate).invalidateSelf();
                    }
                }
            }
        }
    }
}
