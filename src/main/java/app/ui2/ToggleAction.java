package app.ui2;

import android.widget.TextView;

import app.favorites.FavoriteSectionDeleteInfo;

/**
 * Sets target.i to false for index 0 and true for any other index, then rebinds the delete labels.
 */
public final class ToggleAction implements h4.a_2 {
    public final i4.p_2 target;
    public final i4.t_2 onTrue;
    public final i4.t_2 onFalse;
    public final TextView view;
    public final FavoriteSectionDeleteInfo data;
    public final FavoritesScreen owner;
    public final int index;

    public ToggleAction(i4.p_2 target, i4.t_2 onTrue, i4.t_2 onFalse, TextView textView, FavoriteSectionDeleteInfo favoriteSectionDeleteInfo, FavoritesScreen owner, int n) {
        this.index = n;
        this.target = target;
        this.onTrue = onTrue;
        this.onFalse = onFalse;
        this.view = textView;
        this.data = favoriteSectionDeleteInfo;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        boolean bl;
        int n = this.index;
        Object unit = R3.l.a;
        i4.p_2 flag = this.target;
        if (n != 0) {
            bl = true;
            flag.i = bl;
        } else {
            bl = false;
            flag.i = false;
        }
        i4.t_2 trueRef = this.onTrue;
        i4.t_2 falseRef = this.onFalse;
        TextView label = this.view;
        i4.p_2 flagRef = this.target;
        FavoriteSectionDeleteInfo info = this.data;
        FavoritesScreen screen = this.owner;
        // The labels are rebound only after the flag is set, so they show the new value.
        SectionDeleteDialog.bindDeleteLabels(trueRef, falseRef, label, flagRef, info, screen);
        return unit;
    }
}
