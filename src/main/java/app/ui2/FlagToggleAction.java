/*
 * Callback that writes a fixed value into a shared boolean holder, then has
 * FavoritesScreen.updateSelectionButton refresh the label from the two track holders and that
 * flag.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared callback for the two selection buttons. Mode 0 sets flagRef.element to false and any other mode
 * sets it to true; both then refresh the selection button.
 */
public final class FlagToggleAction implements Function0 {
    /**
     * Mutable holder shared with the code that built this action, so the write in invoke is
     * visible to every other reader of the same holder.
     */
    public final Ref.BooleanRef flagRef;

    public final Ref.ObjectRef firstTrack;
    public final Ref.ObjectRef secondTrack;
    public final TextView label;
    public final FavoritesScreen presenter;
    public final int mode;


    public FlagToggleAction(Ref.BooleanRef flagRef, Ref.ObjectRef firstTrack, Ref.ObjectRef secondTrack, TextView label, FavoritesScreen presenter ,int mode) {
        this.mode=mode;
        this.flagRef = flagRef;
        this.firstTrack = firstTrack;
        this.secondTrack = secondTrack;
        this.label = label;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        return switch (this.mode) {
            case 0 -> {
                flagRef.element = false;
                // The flag is written before this call, so updateSelectionButton receives the new
                // value in flagRef.
                FavoritesScreen.updateSelectionButton(firstTrack, secondTrack, label, flagRef, presenter);
                // Unit is returned only to satisfy Function0; callers get no other result.
                yield Unit.INSTANCE;
            }
            default -> {
                flagRef.element = true;
                FavoritesScreen.updateSelectionButton(firstTrack, secondTrack, label, flagRef, presenter);
                yield Unit.INSTANCE;
            }
        };
    }
}
