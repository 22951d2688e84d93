/*
 * Zero-argument function reference that calls FavoritesScreen.showSectionNameDialog$submit with
 * seven values captured at construction, then returns Unit. The Ref objects are passed through
 * as-is, so any element the helper sets on presenter or controller is seen by everyone holding the
 * same refs.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.favorites.FavoriteSectionSummary;

public final class SectionNameSubmitAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    public final Ref.BooleanRef presenter;
    public final EditText nameInput;
    public final TextView statusView;
    public final FavoritesScreen state;
    public final Ref.ObjectRef controller;
    public final Dialog dialog;
    public final FavoriteSectionSummary favorite;

    public final int mode;

    @Override
    public final Object invoke() {
        // Both modes forward the same arguments to the same helper, so the mode does not change
        // the outcome.
        switch (this.mode) {
            case 0: {
                FavoritesScreen.showSectionNameDialog$submit(this.presenter, this.nameInput, this.statusView, this.state, this.controller, this.dialog, this.favorite);
                return Unit.INSTANCE;
            }
            default: {
                FavoritesScreen.showSectionNameDialog$submit(this.presenter, this.nameInput, this.statusView, this.state, this.controller, this.dialog, this.favorite);
                return Unit.INSTANCE;
            }
        }
    }

    public SectionNameSubmitAction(final Ref.BooleanRef presenter, final EditText nameInput, final TextView statusView, final FavoritesScreen state, final Ref.ObjectRef controller, final Dialog dialog, final FavoriteSectionSummary favorite, final int mode) {
        // Arity 0 matches Function0; the name and signature strings are reference metadata for
        // Kotlin reflection and are not read by invoke.
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "submit", "showSectionNameDialog$submit(Lkotlin/jvm/internal/Ref$BooleanRef;Landroid/widget/EditText;Landroid/widget/TextView;Lio/lift/app/nativeui/mobile/NativeMobileLibraryController;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/app/Dialog;Lio/lift/app/storage/FavoriteSectionSummary;)V", 0);
        this.mode = mode;
        this.presenter = presenter;
        this.nameInput = nameInput;
        this.statusView = statusView;
        this.state = state;
        this.controller = controller;
        this.dialog = dialog;
        this.favorite = favorite;
    }
}
