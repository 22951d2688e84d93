/*
 * Applies a multi-choice dialog's checked flags from the settings screen. Index 0 updates the
 * torrent list and detail-screen action flags. Any other index hands the whole array to the folder
 * visibility store. Both paths then refresh the fragment's summaries.
 */
package app.settings;




import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.content.Context;
import android.content.SharedPreferences;

import app.favorites2.FolderVisibilityStore;

public final class VisibilityToggleHandler implements Function1 {
    public final int index;
    public final SettingsFragment host;

    public VisibilityToggleHandler(SettingsFragment settingsFragment, int i) {
        this.index = i;
        this.host = settingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        boolean[] checked = (boolean[]) obj;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(checked, "checked");
                SettingsFragment settingsFragment = this.host;
                Context context = settingsFragment.requireContext();
                // Index 0 reads checked[0] for show_torrents and checked[1] for show_download
                // before any write. An array shorter than two throws
                // ArrayIndexOutOfBoundsException and nothing is saved.
                boolean showTorrents = checked[0];
                boolean isShowCast = settingsFragment.requireContext().getApplicationContext().getSharedPreferences("details_action_visibility", 0).getBoolean("show_cast", true);
                boolean showDownload = checked[1];
                context.getApplicationContext().getSharedPreferences("torrent_list", 0).edit().putBoolean("show_torrents", showTorrents).apply();
                Context applicationContext = context.getApplicationContext();
                SharedPreferences.Editor editor = applicationContext.getSharedPreferences("details_action_visibility", 0).edit();
                // show_cast is written back with the value just read (default true), so this
                // dialog never changes it. The same editor commits show_download alongside it.
                editor.putBoolean("show_cast", isShowCast);
                editor.putBoolean("show_download", showDownload);
                editor.apply();
                settingsFragment.refreshSummaries();
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(checked, "checked");
                // favoriteSyncState's value is cast to FolderVisibilityStore. How the array's
                // positions map to folders is left to that store.
                SettingsFragment settingsFragment2 = this.host;
                ((FolderVisibilityStore) settingsFragment2.favoriteSyncState.getValue()).setFolderVisibility(checked);
                settingsFragment2.refreshSummaries();
                return Unit.INSTANCE;
        }
    }
}
