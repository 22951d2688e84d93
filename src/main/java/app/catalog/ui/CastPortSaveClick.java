package app.catalog.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.WebCastService;

/**
 * OK of the web-cast port dialog: saves a port from 1024 to 65535 unless a cast is running, then
 * closes the dialog; otherwise shows the error on the field and keeps the dialog open.
 */
public final class CastPortSaveClick implements View.OnClickListener {
    private final EditText editText;
    private final DlnaCastActivity activity;
    private final Dialog dialog;

    public CastPortSaveClick(EditText editText, DlnaCastActivity activity, Dialog dialog) {
        this.editText = editText;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed before parsing. A null parse result gets the same error as an out-of-range port.
        Integer port = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.trim((CharSequence) editText.getText().toString()).toString());
        // Ports below 1024 need root to bind on Android, and 65535 is the highest TCP port.
        if (port == null || port < 1024 || port > 65535) {
            editText.setError("Введите число от 1024 до 65535");
            return;
        }
        // A non-empty local address means a cast is still running, and the port cannot be changed until it stops.
        String localAddress = WebCastService.localAddress;
        if (!(localAddress == null || localAddress.length() == 0)) {
            editText.setError("Сначала остановите трансляцию");
            return;
        }
        activity.getSharedPreferences("lift_web_cast", 0).edit().putInt("port", port).apply();
        activity.pendingStatus = "Порт сохранён. Нажмите «Включить на телевизоре».";
        activity.refreshBrowserUi();
        dialog.dismiss();
    }
}
