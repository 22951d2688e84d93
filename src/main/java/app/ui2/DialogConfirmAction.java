/*
 * Runs when a favorites dialog action is confirmed, and always dismisses the dialog before doing
 * anything else. Kind 0 opens the section through selectCategory; any other kind launches a
 * SectionDeleteDialog coroutine on the screen's lifecycle scope.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.Dialog;

import app.favorites.FavoriteSectionSummary;

public final class DialogConfirmAction implements Function0 {
    public final int kind;
    public final Dialog dialog;
    public final FavoritesScreen screen;
    public final FavoriteSectionSummary section;

    public DialogConfirmAction(Dialog dialog, FavoritesScreen screen, FavoriteSectionSummary section, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.screen = screen;
        this.section = section;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The dialog is dismissed before the screen changes, so it never stays on top of
                // the section it opened.
                this.dialog.dismiss();
                this.screen.selectCategory(this.section);
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                FavoritesScreen favoritesScreen = this.screen;
                // The call has no use beyond throwing NullPointerException at once when screen is
                // null.
                favoritesScreen.getClass();
                SectionDeleteDialog task = new SectionDeleteDialog(favoritesScreen, this.section, null);
                // The job is tied to the screen's lifecycle scope, so it stops with that scope
                // instead of outliving the screen.
                BuildersKt.launch(favoritesScreen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
                return Unit.INSTANCE;
        }
    }
}
