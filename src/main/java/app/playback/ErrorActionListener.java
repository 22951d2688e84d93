/*
 * Handles a dialog button press in one of two ways chosen by kind. Kind 0 shows the reporter's
 * full error text in a scrollable dialog and stores that dialog on the reporter. Any other kind
 * treats the message as a URI and offers a chooser of apps that can view video.
 */
package app.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import app.nativeui.tv.TvAlertDialogBuilder;

public final class ErrorActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final TorrentErrorReporter reporter;
    public final String message;

    public ErrorActionListener(TorrentErrorReporter reporter, String message, int kind) {
        this.kind = kind;
        this.reporter = reporter;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                // Shows the full error text in a scrollable dialog
                String message = this.message;
                Activity activity = this.reporter.activity;
                // The details dialog is built only while the activity is still alive, so that no
                // window is attached to an activity that is going away. Otherwise nothing is shown
                // and the reporter's dialog field stays as it was.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    float f = activity.getResources().getDisplayMetrics().density;
                    // Padding is 16 dp converted to pixels; for example, a density of 2.0 gives 32
                    // px on each side. setTextSize takes scaled pixels here, and -1 is opaque
                    // white (0xFFFFFFFF).
                    int i = (int) (16 * f);
                    TextView textView = new TextView(activity);
                    textView.setText(message);
                    textView.setTextSize(16.0f);
                    textView.setTextColor(-1);
                    textView.setBackgroundColor(Color.rgb(3, 12, 29));
                    textView.setPadding(i, i, i, i);
                    ScrollView scrollView = new ScrollView(activity);
                    // Making the scroll view focusable lets key focus land on it, so long text can
                    // be scrolled without touch.
                    scrollView.setFocusable(true);
                    scrollView.setFocusableInTouchMode(true);
                    scrollView.addView(textView);
                    AlertDialog create = new TvAlertDialogBuilder(activity, 0).setTitle("Подробности ошибки").setView(scrollView).setNegativeButton("Закрыть", null).setNeutralButton("Скопировать", null).setPositiveButton("Поделиться", null).create();
                    // The show listener is set before show() so that it runs when the dialog
                    // appears. The buttons are given null listeners, and the listener receives the
                    // dialog, the reporter, the scroll view and the text.
                    create.setOnShowListener(new ReportDialogShowListener(create, this.reporter, scrollView, message));
                    create.show();
                    TorrentErrorReporter torrentErrorReporter = this.reporter;
                    // Keeps a reference to the most recently shown details dialog; each kind-0
                    // press replaces any earlier one.
                    torrentErrorReporter.dialog = create;
                }
                return;
            default:
                // Opens the link in an external video player
                try {
                    this.reporter.activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW").setDataAndType(Uri.parse(this.message), "video/*"), "Открыть видео"));
                    return;
                } catch (ActivityNotFoundException e) {
                    // This runs when no installed app can handle the intent; the third argument 1
                    // is Toast.LENGTH_LONG.
                    Toast.makeText(this.reporter.activity.getApplicationContext(), "Подходящий внешний плеер не установлен", 1).show();
                    return;
                }
        }
    }
}
