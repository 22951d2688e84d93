/*
 * Handles one error report button, acting on the host's activity with a fixed report text;
 * ReportDialogShowListener creates one instance per button, with modes 0 and 1.
 */
package app.playback;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class ReportActionListener implements View.OnClickListener {
    public final int mode;
    public final TorrentErrorReporter host;
    public final String reportText;

    public ReportActionListener(TorrentErrorReporter host, String reportText, int mode) {
        this.mode = mode;
        this.host = host;
        this.reportText = reportText;
    }

    // Mode 0 copies the report to the clipboard, any other mode shares it.
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                TorrentErrorReporter reporterCopy = this.host;
                Object systemService = reporterCopy.activity.getSystemService("clipboard");
                // If the service is missing or of another type, copying is skipped but the
                // confirmation toast still appears.
                ClipboardManager clipboard = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Ошибка Lift", this.reportText));
                }
                Toast.makeText(reporterCopy.activity.getApplicationContext(), "Отчёт скопирован", Toast.LENGTH_SHORT).show();
                break;
            default:
                TorrentErrorReporter reporterShare = this.host;
                String report = this.reportText;
                try {
                    // The intent is wrapped in a chooser. When no app can handle it, the catch
                    // shows a longer toast asking the user to copy the report or photograph the
                    // screen.
                    Intent intentSend = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, report);
                    reporterShare.activity.startActivity(Intent.createChooser(intentSend, "Отправить отчёт"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(reporterShare.activity.getApplicationContext(), "Скопируйте отчёт или сфотографируйте экран", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
