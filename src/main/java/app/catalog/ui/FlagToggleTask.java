/*
 * Acts as a Kotlin no-argument function that writes a shared boolean flag and then refreshes the
 * delete button through DialogHelper.updateDeleteButton. Kind 0 clears the flag and any other kind
 * sets it. The state is a Ref.BooleanRef shared with whoever built the task, so the new value is
 * seen both by updateDeleteButton and by every other holder of that ref.
 */
package app.catalog.ui;

import app.favorites.FavoriteSectionDeleteInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class FlagToggleTask implements Function0 {
    public final int kind;
    public final Ref.BooleanRef state;
    public final Ref.ObjectRef onFirst;
    public final Ref.ObjectRef onSecond;
    public final DialogViews host;
    public final FavoriteSectionDeleteInfo options;

    public FlagToggleTask(Ref.BooleanRef state, Ref.ObjectRef onFirst, Ref.ObjectRef onSecond, DialogViews host, FavoriteSectionDeleteInfo options, int i) {
        this.kind = i;
        this.state = state;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.host = host;
        this.options = options;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The flag is written before the update call so updateDeleteButton reads the new
                // value, and the same applies in the other branch.
                this.state.element = false;
                DialogHelper.updateDeleteButton(this.onFirst, this.onSecond, this.host, this.state, this.options);
                return Unit.INSTANCE;
            default:
                this.state.element = true;
                DialogHelper.updateDeleteButton(this.onFirst, this.onSecond, this.host, this.state, this.options);
                return Unit.INSTANCE;
        }
    }
}
