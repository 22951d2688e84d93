/*
 * Routes one dialog's button or list choice to one of four screens. The action code given at
 * construction picks the screen, and target holds the screen to act on. Code 0 restarts the app
 * from the settings page. Code 1 clears the torrent search selection and redraws its results. Code
 * 2 starts a DLNA relay test on the activity's current device, and every other code cancels a
 * running whole-file download.
 */
package app.settings;


import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import app.media.DlnaDevice;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.DlnaRelayService;
import io.lift.app.cast.WebCastService;
import io.lift.app.cast.WholeFileDownloadActivity;
import io.lift.app.cast.WholeFileDownloadService;
import io.lift.app.torrent.TorrentSearchActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * The caller must pair each action code with a target of the matching class. A mismatch fails
     * with ClassCastException only when onClick runs.
     */
    public DialogClickListener2(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog's own argument i is ignored by every branch except the DLNA test, where it is
        // the index of the chosen list item.
        switch (this.action) {
            case 0:
                ((SettingsFragment) this.target).restartApp();
                return;
            case 1:
                TorrentSearchActivity torrentSearchActivity = (TorrentSearchActivity) this.target;
                torrentSearchActivity.selectedTorrent = null;
                torrentSearchActivity.resetResults();
                torrentSearchActivity.refreshResults();
                torrentSearchActivity.updateEmptyState();
                return;
            case 2:
                DlnaCastActivity dlnaCastActivity = (DlnaCastActivity) this.target;
                DlnaDevice dlnaDevice = dlnaCastActivity.castDevice;
                // With no device selected, the test-running flag is cleared and no intent is sent.
                if (dlnaDevice == null) {
                    dlnaCastActivity.setTestRunning(false);
                    return;
                }
                dlnaCastActivity.statusText = "";
                // A running web cast is stopped first, then the relay service is told to start the
                // test.
                if (WebCastService.casting) {
                    dlnaCastActivity.startService(new Intent(dlnaCastActivity, WebCastService.class).setAction("stop"));
                }
                // The chosen item index selects the test stream variant
                Intent testIntent = new Intent(dlnaCastActivity, DlnaRelayService.class).setAction("start_test").putExtra("test_hls", i == 0).putExtra("test_fragmented", 2 <= i && i < 5).putExtra("test_streaming", 3 <= i && i < 5).putExtra("test_known_duration", i == 4);
                String container;
                // Worked values: i=0 gives an HLS test with no container. i=3 sets fragmented and
                // streaming, and i=4 adds known duration. Indices 0 to 4 leave the container
                // empty. i=7 picks mp4 with av1 video, i=8 webm with av1, and i=9 mkv with vp9.
                switch (i) {
                    case 5:
                    case 7:
                        container = "mp4";
                        break;
                    case 6:
                    case 8:
                        container = "webm";
                        break;
                    case 9:
                        container = "mkv";
                        break;
                    default:
                        container = "";
                        break;
                }
                // Copies the selected device's manufacturer, name, control, service and local
                // fields into extras, alongside the test options built above.
                Intent startIntent = testIntent.putExtra("test_opus", container).putExtra("test_opus_video", 7 <= i && i < 9 ? "av1" : "vp9").putExtra("manufacturer", dlnaDevice.manufacturer).putExtra("name", dlnaDevice.name).putExtra("control", dlnaDevice.control).putExtra("service", dlnaDevice.service).putExtra("local", dlnaDevice.local);
                // From API 26 the service is started as a foreground service through
                // ContextCompat. Older releases use a plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(dlnaCastActivity, startIntent);
                    return;
                } else {
                    dlnaCastActivity.startService(startIntent);
                    return;
                }
            default:
                Context wholeFileDownloadActivity = (WholeFileDownloadActivity) this.target;
                // The cancel intent is sent only while the download service reports itself active.
                // Otherwise the click does nothing.
                if (WholeFileDownloadService.active) {
                    wholeFileDownloadActivity.startService(new Intent(wholeFileDownloadActivity, WholeFileDownloadService.class).setAction("cancel"));
                    return;
                }
                return;
        }
    }
}
