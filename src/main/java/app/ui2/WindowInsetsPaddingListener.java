package app.ui2;

import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Copies system-bar and IME insets into holders shared with KeyboardHeightListener, then
 * recomputes the frame's padding.
 */
public final class WindowInsetsPaddingListener implements N.n_2 {

    public final FrameLayout frameLayout;
    public final Ref.IntRef insetLeft;
    public final Ref.IntRef insetTop;
    public final Ref.IntRef insetRight;
    public final Ref.IntRef insetBottom;
    public final Ref.IntRef imeBottom;
    public final Ref.IntRef keyboardHeight;

    public WindowInsetsPaddingListener(FrameLayout frameLayout, Ref.IntRef insetLeft, Ref.IntRef insetTop, Ref.IntRef insetRight, Ref.IntRef insetBottom, Ref.IntRef imeBottom, Ref.IntRef keyboardHeight) {
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
        this.imeBottom = imeBottom;
        this.keyboardHeight = keyboardHeight;
        this.frameLayout = frameLayout;
    }

    @Override
    public final WindowInsetsCompat v(View view, WindowInsetsCompat insets) {
        N.k0_2 impl = insets.a;
        // 135: system bars together with the display cutout
        F.c_2 systemBars = impl.f(135);
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");
        // 8: input method
        F.c_2 ime = impl.f(8);
        Intrinsics.checkNotNullExpressionValue(ime, "getInsets(...)");
        this.insetLeft.element = systemBars.a;
        this.insetTop.element = systemBars.b;
        this.insetRight.element = systemBars.c;
        this.insetBottom.element = systemBars.d;
        // Zero unless impl.p(8) is true for the input method type.
        this.imeBottom.element = impl.p(8) ? ime.d : 0;
        DialogLayouts.applyPadding(this.frameLayout, this.insetBottom, this.imeBottom, this.keyboardHeight, this.insetLeft, this.insetTop, this.insetRight);
        // The insets are returned unchanged rather than consumed, so children still receive them.
        return insets;
    }
}
