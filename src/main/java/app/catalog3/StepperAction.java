/*
 * Zero-argument action behind the filter dialog's numeric steppers. It reads the current value,
 * moves it by a fixed step, and passes the result with the min and max limits to b_2.m for doubles
 * or b_2.o for ints. It hands that result to the value consumer and then redraws the stepper
 * buttons through EditTextFactory.refreshStepper. Modes 0 and 1 step doubles by 0.5, and mode 2
 * and any other mode step ints by 1. All three suppliers are invoked on every press, so each step
 * starts from the current value and limits. The FunctionReferenceImpl superclass is given a name
 * and signature chosen from the mode.
 */
package app.catalog3;

import android.support.v4.media.session.b_2;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.BrowseFilters;
import app.dialog.EditTextFactory;
import app.nativeui.tv.TvDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Shared increment/decrement logic for half-step and year-value steppers.
 * mode 0: down half-step, 1: up half-step, 2: down year-integer, 3: up year-integer.
 */
public final class StepperAction extends FunctionReferenceImpl implements Function0 {
    /**
     * Like minSupplier and valueSupplier, this is read anew on each press rather than captured
     * once.
     */
    public final Function0 $maxSupplier;
    public final Function0 $minSupplier;
    public final Function1 $valueConsumer;
    public final Function0 $valueSupplier;
    public final TvDialog $filterPanel;
    /**
     * Never read by invoke directly. It is only forwarded to refreshStepper together with the
     * dialog, the buttons and the host.
     */
    public final Ref.ObjectRef<BrowseFilters> $filterState;
    public final Button $primaryButton;
    public final AppCompatActivity $host;
    public final Button $secondaryButton;
    public final Button $tertiaryButton;
    public final Button $resetButton;
    public final int mode;

    public StepperAction(Function1 anchor, Function0 anchor2, Function0 anchor3, Function0 anchor4, TvDialog tvDialog, Ref.ObjectRef<BrowseFilters> objectRef, Button button, AppCompatActivity hostActivity, Button button2, Button button3, Button button4, int i) {
        // The mode only affects the reference metadata here. Modes 1 and 3 are named changeUp and
        // all others changeDown. The signature string is picked for 1, 2 and 3, with any other
        // value using the double-step down signature. The arity is 0, matching invoke, which takes
        // no arguments.
        super(0, Intrinsics.Kotlin.class,
                (i == 1 || i == 3) ? "changeUp" : "changeDown",
                i == 1 ? "show$bindDoubleStepper$changeUp(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/Button;Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/Button;Landroid/widget/Button;Landroid/widget/Button;)V" :
                (i == 2 ? "show$bindYearStepper$changeDown$7(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/Button;Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/Button;Landroid/widget/Button;Landroid/widget/Button;)V" : (i == 3 ? "show$bindYearStepper$changeUp$8(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/Button;Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/Button;Landroid/widget/Button;Landroid/widget/Button;)V" : "show$bindDoubleStepper$changeDown(Lkotlin/jvm/functions/Function1;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/Button;Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/Button;Landroid/widget/Button;Landroid/widget/Button;)V")),
                0);
        this.mode = i;
        this.$valueConsumer = anchor;
        this.$valueSupplier = anchor2;
        this.$minSupplier = anchor3;
        this.$maxSupplier = anchor4;
        this.$filterPanel = tvDialog;
        this.$filterState = objectRef;
        this.$primaryButton = button;
        this.$host = hostActivity;
        this.$secondaryButton = button2;
        this.$tertiaryButton = button3;
        this.$resetButton = button4;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // Example: a current value of 7.0 becomes 6.5, which goes to b_2.m with the
                // limits. The consumer receives b_2.m's result, not the raw 6.5.
                double d = ((Number) this.$valueSupplier.invoke()).doubleValue() - 0.5d;
                Double raw = b_2.m(d, ((Number) this.$minSupplier.invoke()).doubleValue(), ((Number) this.$maxSupplier.invoke()).doubleValue());
                // The consumer runs before the refresh, so anything it changes is already in place
                // when the buttons are redrawn.
                this.$valueConsumer.invoke(raw);
                EditTextFactory.refreshStepper(this.$filterPanel, this.$primaryButton, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$filterState, this.$host);
                return unit;
            case 1:
                // Example: 7.0 becomes 7.5 before it is passed with the limits to b_2.m.
                double d2 = ((Number) this.$valueSupplier.invoke()).doubleValue() + 0.5d;
                Double raw2 = b_2.m(d2, ((Number) this.$minSupplier.invoke()).doubleValue(), ((Number) this.$maxSupplier.invoke()).doubleValue());
                this.$valueConsumer.invoke(raw2);
                EditTextFactory.refreshStepper(this.$filterPanel, this.$primaryButton, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$filterState, this.$host);
                return unit;
            case 2:
                // intValue truncates a fractional supplier value, so 2001.7 becomes 2001 and then
                // 2000 after the decrement. At Integer.MIN_VALUE the subtraction wraps to
                // MAX_VALUE before b_2.o sees it.
                int i = ((Number) this.$valueSupplier.invoke()).intValue();
                int i2 = i - 1;
                Integer ii = b_2.o(i2, ((Number) this.$minSupplier.invoke()).intValue(), ((Number) this.$maxSupplier.invoke()).intValue());
                this.$valueConsumer.invoke(ii);
                EditTextFactory.refreshStepper(this.$filterPanel, this.$primaryButton, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$filterState, this.$host);
                return unit;
            default:
                int i3 = ((Number) this.$valueSupplier.invoke()).intValue();
                // Example: 2001 becomes 2002. At Integer.MAX_VALUE the addition wraps to MIN_VALUE
                // before reaching b_2.o.
                int i4 = i3 + 1;
                Integer ii2 = b_2.o(i4, ((Number) this.$minSupplier.invoke()).intValue(), ((Number) this.$maxSupplier.invoke()).intValue());
                this.$valueConsumer.invoke(ii2);
                EditTextFactory.refreshStepper(this.$filterPanel, this.$primaryButton, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$filterState, this.$host);
                return unit;
        }
    }
}
