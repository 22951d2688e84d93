package app.ui2;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared callback for the two selection buttons. Mode 0 sets flagRef.i to false and any other mode
 * sets it to true; both then refresh the selection button.
 */
public final class FlagToggleAction implements Function0 {
    public final i4.p_2 flagRef;

    public final i4.t_2 firstTrack;
    public final i4.t_2 secondTrack;
    public final TextView label;
    public final FavoritesScreen presenter;
    public final int mode;


    public FlagToggleAction(i4.p_2 flagRef, i4.t_2 firstTrack, i4.t_2 secondTrack, TextView label, FavoritesScreen presenter ,int mode) {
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
                // This is written before updateSelectionButton runs, which receives flagRef
                // itself.
                flagRef.i = false;
                FavoritesScreen.updateSelectionButton(firstTrack, secondTrack, label, flagRef, presenter);
                yield Unit.INSTANCE;
            }
            default -> {
                flagRef.i = true;
                FavoritesScreen.updateSelectionButton(firstTrack, secondTrack, label, flagRef, presenter);
                yield Unit.INSTANCE;
            }
        };
    }
}
