/*
 * Callback for a multi-value choice in the filter dialog. It requires a non-null list of chosen
 * values and passes that list as it is to the value consumer. It then redraws the stepper buttons
 * with EditTextFactory.refreshStepper, using the dialog, buttons, shared filter state and host it
 * was built with.
 */
package app.catalog3;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.catalog.BrowseFilters;
import app.dialog.EditTextFactory;
import app.nativeui.tv.TvDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Hands the chosen values to the consumer and refreshes the stepper buttons. */
public final class ValuesBinder implements Function1 {
    public final Function1 $valueConsumer;
    public final TvDialog $filterPanel;
    /**
     * The Ref itself is handed to refreshStepper, not a snapshot of its element taken at
     * construction.
     */
    public final Ref.ObjectRef<BrowseFilters> $filterState;
    public final Button $primaryButton;
    public final AppCompatActivity $host;
    public final Button $secondaryButton;
    public final Button $tertiaryButton;
    public final Button $resetButton;

    public ValuesBinder(Function1 anchor, TvDialog tvDialog, Ref.ObjectRef<BrowseFilters> objectRef, Button button, AppCompatActivity hostActivity, Button button2, Button button3, Button button4) {
        this.$valueConsumer = anchor;
        this.$filterPanel = tvDialog;
        this.$filterState = objectRef;
        this.$primaryButton = button;
        this.$host = hostActivity;
        this.$secondaryButton = button2;
        this.$tertiaryButton = button3;
        this.$resetButton = button4;
    }

    @Override
    public final Object invoke(Object obj) {
        List values = (List) obj;
        // A null list throws here, before either the consumer or the refresh runs.
        Intrinsics.checkNotNullParameter(values, "values");
        // The consumer is called before the refresh, so the redrawn buttons come after the values
        // have been handed on.
        this.$valueConsumer.invoke(values);
        EditTextFactory.refreshStepper(this.$filterPanel, this.$primaryButton, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$filterState, this.$host);
        return Unit.INSTANCE;
    }
}
