/*
 * Supplies parent edge values from a CarouselLayoutManager, with two behaviours chosen by mode.
 * Mode 0 and every other value return different combinations of the manager's o and n fields and
 * its A() to D() and D0() calls.
 */
package ui.carousel;

import app.task.BackClickListener;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Wrapper for getting limits of a layout taking padding into consideration.
 */
public final class CarouselLayoutHelper extends CarouselBounds {
    public final int mode; public final CarouselLayoutManager layoutManager;

    public CarouselLayoutHelper(CarouselLayoutManager layoutManager, int mode) {
        // Mode 1 passes 0 to the superclass and every other mode passes 1.
        super(mode == 1 ? 0 : 1, 0);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getParentBottom() {
        switch (mode) {
            case 0: return this.layoutManager.o;
            default: {
                BackClickListener layoutManager = this.layoutManager;
                // Non-zero modes subtract A() from o, while mode 0 returns o unchanged.
                return layoutManager.o - layoutManager.A();
            }
        }
    }

    @Override
    public final int getParentLeft() {
        switch (mode) {
            case 0: return this.layoutManager.B();
            default: return 0;
        }
    }

    @Override
    public final int getParentRight() {
        switch (mode) {
            case 0: {
                BackClickListener layoutManager = this.layoutManager;
                // Mode 0 subtracts C() from n, while other modes return n as is.
                return layoutManager.n - layoutManager.C();
            }
            default: return this.layoutManager.n;
        }
    }

    @Override
    public final int getParentStart() {
        switch (mode) {
            case 0: return 0;
            default: {
                CarouselLayoutManager layoutManager = this.layoutManager;
                // The start is n when D0() is true and 0 otherwise, so it flips with that flag.
                return layoutManager.D0() ? layoutManager.n : 0;
            }
        }
    }

    @Override
    public final int getParentTop() {
        switch (mode) {
            case 0: return 0;
            default: return this.layoutManager.D();
        }
    }
}
