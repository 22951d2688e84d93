/*
 * Sets a shared boolean, false for kind 0 and true for any other kind. It then asks DialogHelper
 * to refresh the favorite button from that flag, the two object references and the dialog views.
 * Returning Unit lets it serve wherever a no-result action is expected.
 */
package app.catalog.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SetFlagAction implements Function0 {
    public final int kind;
    public final Ref.BooleanRef flag;
    public final Ref.ObjectRef firstRef;
    public final Ref.ObjectRef secondRef;
    public final DialogViews dialogViews;

    public SetFlagAction(Ref.BooleanRef booleanRef, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2, DialogViews dialogViews, int i) {
        this.kind = i;
        this.flag = booleanRef;
        this.firstRef = objectRef;
        this.secondRef = objectRef2;
        this.dialogViews = dialogViews;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Ref.BooleanRef flag = this.flag;
                // The flag is written before updateFavoriteButton runs, so the refresh already
                // sees the new value.
                flag.element = false;
                DialogHelper.INSTANCE.updateFavoriteButton(this.firstRef, flag, this.secondRef, this.dialogViews);
                return Unit.INSTANCE;
            }
            default: {
                Ref.BooleanRef flag = this.flag;
                flag.element = true;
                DialogHelper.INSTANCE.updateFavoriteButton(this.firstRef, flag, this.secondRef, this.dialogViews);
                return Unit.INSTANCE;
            }
        }
    }
}
