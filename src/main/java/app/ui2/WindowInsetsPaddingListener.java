package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Copies system-bar and IME insets into holders shared with KeyboardHeightListener, then
 * recomputes the frame's padding.
 */
public final class WindowInsetsPaddingListener implements N.n_2 {

    public final FrameLayout frameLayout;
    public final i4.r_2 insetLeft;
    public final i4.r_2 insetTop;
    public final i4.r_2 insetRight;
    public final i4.r_2 insetBottom;
    public final i4.r_2 imeBottom;
    public final i4.r_2 keyboardHeight;

    public WindowInsetsPaddingListener(FrameLayout frameLayout, i4.r_2 insetLeft, i4.r_2 insetTop, i4.r_2 insetRight, i4.r_2 insetBottom, i4.r_2 imeBottom, i4.r_2 keyboardHeight) {
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
        this.imeBottom = imeBottom;
        this.keyboardHeight = keyboardHeight;
        this.frameLayout = frameLayout;
    }

    @Override
    public final N.n0_2 v(View view, N.n0_2 insets) {
        N.k0_2 impl = insets.a;
        // 135: system bars together with the display cutout
        F.c_2 systemBars = impl.f(135);
        i4.i_2.d(systemBars, "getInsets(...)");
        // 8: input method
        F.c_2 ime = impl.f(8);
        i4.i_2.d(ime, "getInsets(...)");
        this.insetLeft.i = systemBars.a;
        this.insetTop.i = systemBars.b;
        this.insetRight.i = systemBars.c;
        this.insetBottom.i = systemBars.d;
        // Zero unless impl.p(8) is true for the input method type.
        this.imeBottom.i = impl.p(8) ? ime.d : 0;
        DialogLayouts.applyPadding(this.frameLayout, this.insetBottom, this.imeBottom, this.keyboardHeight, this.insetLeft, this.insetTop, this.insetRight);
        // The insets are returned unchanged rather than consumed, so children still receive them.
        return insets;
    }
}
