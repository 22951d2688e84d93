package app.ui2;

import android.content.Context;

import app.download2.DownloadSettings;
import app.download2.VideoCodecs;
import io.lift.app.mobile.MobileMainActivity;
import app.update.UpdateLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind selects the action: 0 is the codec picker, 1 starts ConnectionResetter, 2 is the file
 * placement picker and 3 toggles auto-delete. Any other value releases the update lock for
 * host.lockOwner.
 */
public final class MobileActionTask implements h4.a_2 {
    public final int kind;
    public final ConnectionHost owner;

    public MobileActionTask(ConnectionHost owner, int kind) {
        this.kind = kind;
        // Reading these static fields makes the JVM initialize DownloadSettings or VideoCodecs
        // when the task is built. The values themselves are unused.
        switch (kind) {
            case 2:
                DownloadSettings downloadSettings = DownloadSettings.INSTANCE;
                this.owner = owner;
                break;
            case 3:
                DownloadSettings downloadSettings2 = DownloadSettings.INSTANCE;
                this.owner = owner;
                break;
            default:
                List codecs = VideoCodecs.codecs;
                this.owner = owner;
                break;
        }
    }

    /**
     * This constructor skips those static reads, and flag is ignored.
     */
    public MobileActionTask(ConnectionHost owner, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        ConnectionHost host = this.owner;
        R3.l unit = R3.l.a;
        switch (this.kind) {
            case 0:
                List codecs = VideoCodecs.codecs;
                ArrayList codecChoices = VideoCodecs.codecChoices;
                ConnectionHost host1 = this.owner;
                host1.showChoiceDialog("Видеокодек файла", codecChoices, VideoCodecs.getVideoCodec(host1.activity),
                        null, new SettingsActionHandler(host1, 3));
                return unit;
            case 1:
                s4.B_2.v(host.scope, null, null, new ConnectionResetter(host, null), 3);
                return unit;
            case 2:
                DownloadSettings downloadSettings = DownloadSettings.INSTANCE;
                // False means files go directly into the chosen folder, and true means a franchise
                // subfolder. The current useSubfolder value is passed as the current choice.
                R3.e_2[] options = new R3.e_2[2];
                Boolean off = Boolean.FALSE;
                options[0] = new R3.e_2(off, "Прямо в выбранную папку");
                Boolean on = Boolean.TRUE;
                options[1] = new R3.e_2(on, "В подпапку франшизы");
                List list = S3.n_2.x0(options);
                ConnectionHost host2 = this.owner;
                host2.showChoiceDialog("Размещение файлов", list, DownloadSettings.useSubfolder(host2.activity), null, new SettingsActionHandler(host2, 0));
                return unit;
            case 3:
                DownloadSettings downloadSettings3 = DownloadSettings.INSTANCE;
                MobileMainActivity activity = host.activity;
                // Toggles by writing the negation of isAutoDelete to "auto_delete" in the
                // "download_settings" file, then refreshes the settings.
                boolean autoDelete = !DownloadSettings.isAutoDelete(activity);
                activity.getApplicationContext().getSharedPreferences("download_settings", Context.MODE_PRIVATE).edit().putBoolean("auto_delete", autoDelete).apply();
                host.refreshSettings();
                return unit;
            default:
                AtomicBoolean resetRequested = UpdateLock.resetRequested;
                UpdateLock.release(host.lockOwner);
                return unit;
        }
    }
}
