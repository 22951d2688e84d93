/*
 * Used as a Function0 by the section delete dialog. Each call writes its choice into a BooleanRef
 * that callers can share with another instance, and then redraws the labels through
 * SectionDeleteDialog.bindDeleteLabels. Several instances that differ only in index can share the
 * same refs, so the last one invoked decides the flag.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.widget.TextView;

import app.favorites.FavoriteSectionDeleteInfo;

/**
 * Sets target.element to false for index 0 and true for any other index, then rebinds the delete labels.
 */
public final class ToggleAction implements Function0 {
    public final Ref.BooleanRef target;
    /**
     * Shared ObjectRefs passed unchanged to bindDeleteLabels. This class never reads or writes
     * them.
     */
    public final Ref.ObjectRef onTrue;
    public final Ref.ObjectRef onFalse;
    public final TextView view;
    public final FavoriteSectionDeleteInfo data;
    public final FavoritesScreen owner;
    public final int index;

    public ToggleAction(Ref.BooleanRef target, Ref.ObjectRef onTrue, Ref.ObjectRef onFalse, TextView textView, FavoriteSectionDeleteInfo favoriteSectionDeleteInfo, FavoritesScreen owner, int n) {
        this.index = n;
        this.target = target;
        this.onTrue = onTrue;
        this.onFalse = onFalse;
        this.view = textView;
        this.data = favoriteSectionDeleteInfo;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        boolean bl;
        int n = this.index;
        Object unit = Unit.INSTANCE;
        Ref.BooleanRef flag = this.target;
        // For example, index 0 stores false, while index 1 or any other value stores true.
        if (n != 0) {
            bl = true;
            flag.element = bl;
        } else {
            bl = false;
            flag.element = false;
        }
        Ref.ObjectRef trueRef = this.onTrue;
        Ref.ObjectRef falseRef = this.onFalse;
        TextView label = this.view;
        Ref.BooleanRef flagRef = this.target;
        FavoriteSectionDeleteInfo info = this.data;
        FavoritesScreen screen = this.owner;
        // The labels are redrawn after the flag changes, so bindDeleteLabels sees the new value
        // through the same BooleanRef.
        SectionDeleteDialog.bindDeleteLabels(trueRef, falseRef, label, flagRef, info, screen);
        return unit;
    }
}
