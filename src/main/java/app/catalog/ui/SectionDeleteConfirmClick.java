package app.catalog.ui;

import android.view.View;

import app.flow.StateMachineLambda;

import kotlin.jvm.internal.Ref;

/**
 * The delete button of the "delete section?" dialog: closes the dialog first, then hands the
 * callback the flag as it stands at click time (any toggling while the dialog was open counts).
 */
public final class SectionDeleteConfirmClick implements View.OnClickListener {
    private final DialogViews views;
    private final Object callback;
    private final Ref.BooleanRef flag;

    public SectionDeleteConfirmClick(DialogViews views, Object callback, Ref.BooleanRef flag) {
        this.views = views;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onClick(View view) {
        views.dialog.dismiss();
        ((StateMachineLambda) callback).invoke(Boolean.valueOf(flag.element));
    }
}
