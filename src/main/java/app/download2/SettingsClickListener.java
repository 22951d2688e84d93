/*
 * Handles a choice in one of the download-settings single-choice dialogs. kind picks which setting
 * the chosen index writes; after writing, the dialog is dismissed and the activity's buildLayout
 * is called, so it runs against the new value.
 */
package app.download2;

import android.content.DialogInterface;
import android.widget.Toast;

import io.lift.app.downloads.DownloadSettingsActivity;

import java.util.List;

import kotlin.Pair;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final DownloadSettingsActivity activity;
    public final int kind;

    /**
     * The one-argument form means kind 0, the video codec dialog.
     */
    public SettingsClickListener(DownloadSettingsActivity activity) {
        this.kind = 0;

        final List vc = VideoCodecs.codecs;
        this.activity = activity;
    }

    public SettingsClickListener(DownloadSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {

        final DownloadSettingsActivity ctx = activity;
        switch (kind) {
            case 0:
                // which indexes codecChoices, so 0 stores ask and 1 stores h264.
                VideoCodecs.setVideoCodec(ctx, (String) ((Pair) VideoCodecs.codecChoices.get(which)).getFirst());
                d.dismiss();
                ctx.buildLayout();
                return;

            case 1:
                DownloadSettings.setFileMode(ctx, which == 1);
                d.dismiss();
                ctx.buildLayout();
                // Choosing file mode with no folder stored shows a long toast asking the user to
                // set one; the mode is still saved.
                if (which == 1 && DownloadSettings.getFolder(ctx) == null)
                    Toast.makeText(ctx, "Для скачивания в файл укажите папку в настройках скачивания", Toast.LENGTH_LONG).show();
                return;

            case 2:
                // Writes the same franchise_folder key that DownloadSettings.isFranchiseFolder
                // reads; item 1 means a subfolder per title.
                ctx.getApplicationContext().getSharedPreferences("download_settings", 0).edit()
                        .putBoolean("franchise_folder", which == 1).apply();
                d.dismiss();
                ctx.buildLayout();
                return;

            default:
                // Reached with kind 3 from SettingsDialogFactory; maps the index through
                // parallelChoices, so which 3 stores 5.
                DownloadSettings.setParallelDownloads(ctx, ((Number) DownloadSettings.parallelChoices.get(which)).intValue());
                d.dismiss();
                ctx.buildLayout();
                return;
        }
    }
}
