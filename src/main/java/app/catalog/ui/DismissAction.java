/*
 * Closes the held TV dialog and returns Unit for every kind except 6. Kind 6 leaves the dialog
 * open and returns the view that currently has focus in it, which may be null.
 */
package app.catalog.ui;

import app.nativeui.tv.TvDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissAction implements Function0 {
    public final int kind;
    public final TvDialog dialog;

    public DismissAction(TvDialog tvDialog, int i) {
        this.kind = i;
        this.dialog = tvDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 2:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 3:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 4:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 5:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 6:
                // This branch only reads state, so its callers get a View or null instead of Unit.
                return this.dialog.getCurrentFocus();
            case 7:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 8:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
        }
    }
}
