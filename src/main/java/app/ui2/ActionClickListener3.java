/*
 * Handles clicks on several FavoritesScreen controls, with kind choosing the action: back,
 * clearing the selected category, reloading, or opening a sort-order chooser. Each instance holds
 * one screen and one fixed kind, so one class can serve every button.
 */
package app.ui2;

import kotlin.Pair;

import android.view.View;

import app.helpers.ChoiceDialogs;

import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;

public final class ActionClickListener3 implements View.OnClickListener {
    public final int kind;
    public final FavoritesScreen screen;

    public ActionClickListener3(FavoritesScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FavoritesScreen screen = this.screen;
                // The screen handles back first, and the activity's back dispatcher runs only when
                // the screen returns false.
                if (!screen.onBackPressed()) {
                    screen.activity.getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            case 1:
                this.screen.selectCategory(null);
                return;
            case 2:
                this.screen.reload();
                return;
            case 3:
                FavoritesScreen screen2 = this.screen;
                MobileMainActivity mobileMainActivity = screen2.activity;
                SortOrder currentOrder = screen2.sortOrder;
                SortOrder[] values = SortOrder.values();
                // Builds one (order, label) pair for each SortOrder constant, in declaration
                // order. The current order and a ListItemBuilder with kind 2 go to the chooser
                // along with the pairs.
                ArrayList arrayList = new ArrayList(values.length);
                for (SortOrder sortOrder : values) {
                    arrayList.add(new Pair(sortOrder, sortOrder.label));
                }
                ChoiceDialogs.showChoices(mobileMainActivity, currentOrder, arrayList, new ListItemBuilder(screen2, 2));
                return;
            default:
                // Any kind other than 0 to 3 calls the screen's back handling and ignores its
                // result.
                this.screen.onBackPressed();
                return;
        }
    }
}
