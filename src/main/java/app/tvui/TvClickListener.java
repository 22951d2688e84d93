package app.tvui;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * The R8-merged click listener the downloads page's "Удалить всё" button is built with
 * (CollectionUtils.createDeleteAllButton, kind 9): a click runs the action it holds.
 */
public final class TvClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public TvClickListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
