/*
 * One DialogInterface click listener shared by three dialogs, selected by index: a UI mode choice,
 * a torrent file pick, and a cast playback start. owner and payload are cast inside each case, so
 * the constructor arguments must match the index passed with them.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.nordavio.TorrentVideoFile;
import app.update.UiMode;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Object owner;
    public final Object payload;

    public DialogClickListener(Object obj, int index, Object payload) {
        this.index = index;
        this.owner = obj;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj2 = this.payload;
        Object obj3 = this.owner;
        switch (this.index) {
            case 0: {
                SettingsFragment settingsFragment = (SettingsFragment) obj3;
                Context context = settingsFragment.requireContext();
                UiMode uiMode = (UiMode) obj2;
                // The chosen mode's identifier is stored under ui_mode_override in an app-private
                // file, and only then is the app restarted.
                context.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putString("ui_mode_override", uiMode.identifier)
                        .apply();
                settingsFragment.restartApp();
                return;
            }
            case 1: {
                int requestCode = TorrentSearchActivity.REQUEST_CODE;
                // The clicked row i indexes the payload list, so the list must be in the same
                // order as the dialog's rows.
                TorrentVideoFile file = (TorrentVideoFile) ((List) obj2).get(i);
                ((TorrentSearchActivity) obj3).onFileSelected(file);
                return;
            }
            default: {
                DlnaCastActivity activity = (DlnaCastActivity) obj3;
                // The clicked row is ignored; playback starts at position 0L with the intent held
                // as payload.
                DlnaCastActivity.launchPlayback(0L, (Intent) obj2, activity);
                return;
            }
        }
    }
}
