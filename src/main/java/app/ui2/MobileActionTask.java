/*
 * Zero-argument action the connection host runs, chosen by kind. Kinds 0 and 2 open choice
 * dialogs, for the file's video codec and for file placement. Kind 1 launches a connection reset
 * on the host's scope, kind 3 toggles auto-delete and refreshes, and any other kind releases the
 * host's update lock. Choices made in the dialogs are handled by SettingsActionHandler instances
 * that share the same host.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.Context;

import app.download2.DownloadSettings;
import app.download2.VideoCodecs;
import io.lift.app.mobile.MobileMainActivity;
import app.update.UpdateLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MobileActionTask implements Function0 {
    public final int kind;
    public final ConnectionHost owner;

    public MobileActionTask(ConnectionHost owner, int kind) {
        this.kind = kind;
        // Each branch reads a static of the settings class its kind will later use, and that read
        // triggers the class's static initialization. owner is set identically in every branch.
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
     * Assigns kind and owner directly, without touching any settings class first.
     */
    public MobileActionTask(ConnectionHost owner, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        ConnectionHost host = this.owner;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                List codecs = VideoCodecs.codecs;
                ArrayList codecChoices = VideoCodecs.codecChoices;
                ConnectionHost host1 = this.owner;
                // The codec stored for the activity selects the preset entry, and the picked value
                // goes to SettingsActionHandler with kind 3.
                host1.showChoiceDialog("Видеокодек файла", codecChoices, VideoCodecs.getVideoCodec(host1.activity),
                        null, new SettingsActionHandler(host1, 3));
                return unit;
            case 1:
                // launch returns at once and the reset runs on the host's scope, so cancelling
                // that scope also cancels an unfinished reset.
                BuildersKt.launch(host.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new ConnectionResetter(host).reset((kotlin.coroutines.Continuation) cont));
                return unit;
            case 2:
                DownloadSettings downloadSettings = DownloadSettings.INSTANCE;
                // Each option pairs the stored boolean with its label: false places files directly
                // in the chosen folder, true places them in a per-franchise subfolder. The current
                // flag picks the preselected one.
                Pair[] options = new Pair[2];
                Boolean off = Boolean.FALSE;
                options[0] = new Pair(off, "Прямо в выбранную папку");
                Boolean on = Boolean.TRUE;
                options[1] = new Pair(on, "В подпапку франшизы");
                List list = CollectionsKt.listOf(options);
                ConnectionHost host2 = this.owner;
                host2.showChoiceDialog("Размещение файлов", list, DownloadSettings.isFranchiseFolder(host2.activity), null, new SettingsActionHandler(host2, 0));
                return unit;
            case 3:
                DownloadSettings downloadSettings3 = DownloadSettings.INSTANCE;
                MobileMainActivity activity = host.activity;
                // Toggles by storing the negation of the current value, so true becomes false. The
                // toggle only holds if isAutoDelete reads this same download_settings file and
                // auto_delete key.
                boolean autoDelete = !DownloadSettings.isAutoDelete(activity);
                activity.getApplicationContext().getSharedPreferences("download_settings", Context.MODE_PRIVATE).edit().putBoolean("auto_delete", autoDelete).apply();
                // apply has already updated the in-memory value, so refreshSettings sees the new
                // state.
                host.refreshSettings();
                return unit;
            default:
                AtomicBoolean resetRequested = UpdateLock.resetRequested;
                // Releases the update lock held under the host's lockOwner.
                UpdateLock.release(host.lockOwner);
                return unit;
        }
    }
}
