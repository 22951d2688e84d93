/*
 * Click handler for the sessions entry. Mode 0 delegates to owner.openSessions. Any other mode
 * builds a sessions sheet in a new Dialog, but only when owner.sessionsDialog is non-null. The
 * sheet holds a header row, a loading text, an empty list container and a button that dismisses
 * the dialog and runs MobileActionTask with 1. After the dialog is shown, a coroutine on
 * owner.scope runs SessionListRenderer to fill the list and the text.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog2.DismissDialogTask;
import app.catalog.ui.DismissClickListener;

public final class ViewControlsDialogClick implements View.OnClickListener {
    public final int mode;
    public final ConnectionHost owner;

    public ViewControlsDialogClick(ConnectionHost connectionHost, int mode) {
        this.mode=mode;
        this.owner=connectionHost;
    }


    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.openSessions();
                break;
            case 1:
            default:
                // With a null sessionsDialog the click does nothing. The field is only tested; a
                // new Dialog is built on every click.
                if (owner.sessionsDialog != null) {
                    final Dialog sessionDialog = new Dialog(owner.activity);
                    sessionDialog.requestWindowFeature(1);

                    FrameLayout frame = new FrameLayout(owner.activity);
                    // Tapping the frame around the sheet dismisses the dialog. The sheet itself is
                    // clickable, so taps on it never reach the frame.
                    frame.setOnClickListener(new DismissClickListener(sessionDialog, 28));

                    LinearLayout sheet = new LinearLayout(owner.activity);
                    sheet.setOrientation(LinearLayout.VERTICAL);
                    sheet.setBackgroundResource(2131230876);
                    sheet.setClickable(true);

                    // -1 is match-parent width; the 62 dp height is converted to pixels by
                    // owner.dp.
                    LinearLayout.LayoutParams header = new LinearLayout.LayoutParams(-1, owner.dp(62));

                    // The header row's action dismisses this same dialog.
                    View row = owner.createRow("Управление сессиями", new DismissDialogTask(sessionDialog, 14));
                    sheet.addView(row, header);
                    TextView text = new TextView(owner.activity);
                    text.setTextColor(owner.palette.textColor);
                    text.setTextSize(14.0f);
                    text.setText("Загрузка сессий…");
                    // Full width, wrap-content height, with 16 dp side margins.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
                    textParams.setMargins(owner.dp(16), owner.dp(4), owner.dp(16), owner.dp(12));
                    sheet.addView(text, textParams);
                    // Starts empty; SessionListRenderer receives it together with the status text
                    // and fills both.
                    LinearLayout list = new LinearLayout(owner.activity);
                    list.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
                    listParams.setMargins(owner.dp(16), 0, owner.dp(16), owner.dp(10));
                    sheet.addView(list, listParams);
                    LinearLayout close = new LinearLayout(owner.activity);
                    close.setOrientation(LinearLayout.VERTICAL);
                    close.setPadding(owner.dp(16), 0, owner.dp(16), owner.dp(16));

                    // The dialog is dismissed before the task runs, and the lambda returns the
                    // task's result.
                    View closeButton = owner.createButton("Завершить текущую сессию", false, () -> { sessionDialog.dismiss(); return new MobileActionTask(owner, 1, false).invoke(); });
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, owner.dp(54));
                    close.addView(closeButton, buttonParams);
                    sheet.addView(close);

                    DialogLayouts.addScrollableSheet(frame, sheet, 12);
                    DialogLayouts.showFullscreenOverlay(sessionDialog, frame, 0.55f);
                    // The loading text is set again just before loading starts; the renderer can
                    // then replace it.
                    text.setText("Загрузка сессий…");
                    // Launched only after the overlay is shown, so the renderer updates views that
                    // are already on screen. The lambda forwards the coroutine's continuation to
                    // run.
                    BuildersKt.launch(owner.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SessionListRenderer(sessionDialog, owner, text, list).run((kotlin.coroutines.Continuation) cont));
                }
        }
    }
}
