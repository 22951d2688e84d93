/*
 * Runs when the report dialog is shown. It sizes the dialog window to 90 percent of screen width
 * and 85 percent of screen height, then attaches copy and share handlers to the neutral and
 * positive buttons.
 */
package app.playback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

public final class ReportDialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final TorrentErrorReporter host;
    public final ScrollView scrollView;
    public final String reportText;

    public ReportDialogShowListener(AlertDialog dialog, TorrentErrorReporter host, ScrollView scrollView, String reportText) {
        this.dialog = dialog;
        this.host = host;
        this.scrollView = scrollView;
        this.reportText = reportText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dlg = this.dialog;
        TorrentErrorReporter reporter = this.host;
        String txt = this.reportText;
        ScrollView scroll = this.scrollView;

        Window window = dlg.getWindow();
        if (window != null) {
            Resources res = reporter.activity.getResources();
            // Example: a 1080 by 2400 display gives a 972 by 2040 window.
            int width = (int)((float)res.getDisplayMetrics().widthPixels * 0.9f);
            int height = (int)((float)res.getDisplayMetrics().heightPixels * 0.85f);
            window.setLayout(width, height);
        }

        // Buttons are available only once the dialog is shown, which is why this is done in
        // onShow; -3 is BUTTON_NEUTRAL. Setting the listener directly on the button keeps the
        // dialog open after a click.
        Button mBtn = dlg.getButton(-3);
        mBtn.setOnClickListener(new ReportActionListener(reporter, txt, 0));

        Button pBtn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        pBtn.setOnClickListener(new ReportActionListener(reporter, txt, 1));

        scroll.requestFocus();
    }
}
