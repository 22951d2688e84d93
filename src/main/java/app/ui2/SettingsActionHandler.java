/*
 * Single-argument callback that applies one settings change, chosen by mode, and then refreshes
 * the matching part of the ConnectionHost. Modes 0 to 2 write download settings (franchise folder,
 * file mode, parallel downloads), 3 the video codec, 4 a field of the player preferences state, 5
 * the codec preference and 6 the player choice. Any other mode stores the watched-movie cleanup
 * option. The argument type follows the mode: Boolean for 0 and 1, Integer for 2, String for 3 to
 * 6, and HistoryRemoveOption otherwise.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import app.download2.DownloadSettings;
import app.download2.VideoCodecs;
import app.favorites.HistoryRemoveOption;
import app.lift.util.AppHelpers;
import app.media3.ViewUtils;
import app.playback.CodecPreferences;
import app.playback.StateStore;
import io.lift.app.mobile.MobileMainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class SettingsActionHandler implements Function1 {
    public final ConnectionHost owner;

    public final int mode;


    /**
     * Each branch reads a static of DownloadSettings, VideoCodecs or CodecPreferences before
     * storing owner, which makes Java initialise that class. Modes 4 and 6 take the default
     * branch.
     */
    public SettingsActionHandler(app.ui2.ConnectionHost owner ,int mode) {
        this.mode=mode;
        switch (mode) {
            case 0 -> {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                this.owner = owner;
            }
            case 1 -> {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                this.owner = owner;
            }
            case 2 -> {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                this.owner = owner;
            }
            case 3 -> {
                List codecs = VideoCodecs.codecs;
                this.owner = owner;
            }

            case 5 -> {
                List options = CodecPreferences.options;
                this.owner = owner;
            }
            default -> {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                this.owner = owner;
            }
        }

    }

    /**
     * Stores owner and mode without touching any settings class; the direct flag is not read.
     */
    public SettingsActionHandler(app.ui2.ConnectionHost owner, int mode, boolean direct) {
        this.mode=mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0 -> {
                Boolean boolean1 = (Boolean) object;
                MobileMainActivity activity = owner.activity;
                DownloadSettings settings = DownloadSettings.INSTANCE;
                // Written straight into the download_settings store under franchise_folder; the
                // host then redraws its settings.
                activity.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putBoolean("franchise_folder", boolean1.booleanValue()).apply();
                owner.refreshSettings();
                return unit;
            }
            case 1 -> {
                Boolean boolean1 = (Boolean) object;
                MobileMainActivity mobileMainActivity2 = owner.activity;
                DownloadSettings settings = DownloadSettings.INSTANCE;
                // Saved through DownloadSettings before the refresh, so the redrawn settings show
                // the new mode.
                DownloadSettings.setFileMode(mobileMainActivity2, boolean1.booleanValue());
                owner.refreshSettings();
                // When file mode is turned on and no folder is set, a long toast asks the user to
                // choose one. Turning file mode off never shows the toast.
                if (boolean1.booleanValue() && DownloadSettings.getFolder(owner.activity) == null) {
                    MobileMainActivity mobileMainActivity3 = owner.activity;
                    Toast.makeText(mobileMainActivity3, "Для скачивания в файл укажите папку в настройках скачивания", Toast.LENGTH_LONG).show();
                }
                return unit;
            }
            case 2 -> {
                int parallelDownloads = (Integer) object;
                MobileMainActivity activity = owner.activity;
                DownloadSettings settings = DownloadSettings.INSTANCE;
                // Saves the new count through DownloadSettings, then the settings are redrawn.
                DownloadSettings.setParallelDownloads(activity, parallelDownloads);
                owner.refreshSettings();
                return unit;
            }
            case 3 -> {
                String string1 = (String) object;
                MobileMainActivity activity2 = owner.activity;
                List codecs = VideoCodecs.codecs;
               // Stores the chosen codec string through VideoCodecs before the settings refresh.
               VideoCodecs.setVideoCodec(activity2, string1);
               owner.refreshSettings();
                return unit;
            }
            case 4 -> {
                String string2 = (String) object;
                StateStore stateStore = owner.stateStore;
                // Builds a new PlayerGlobalPreferences from the old one by copy, with the selected
                // string in one argument position. Because the copy runs inside updateState, it
                // starts from whatever state is current at that moment.
                kotlin.jvm.functions.Function1<Object, Object> update = old -> app.playback.PlayerGlobalPreferences.copy((app.playback.PlayerGlobalPreferences) old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, string2, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134215679);
                stateStore.updateState(update);
                // Only the player state is refreshed here, not the settings list.
                owner.refreshState();
                return unit;
            }
            case 5 -> {
                String codecKey = (String) object;
                MobileMainActivity activity3 = owner.activity;
                List options = CodecPreferences.options;
                CodecPreferences.setCodecPreference(activity3, codecKey);
                // The label is read back from CodecPreferences rather than taken from codecKey, so
                // it shows what the stored preference maps to.
                owner.codecLabel.setText(CodecPreferences.getCodecLabel(owner.activity));
                return unit;
            }
            case 6 -> {
                String string4 = (String) object;
                MobileMainActivity activity4 = owner.activity;
                // Every value other than "internal" is taken as an external player's package.
                // "internal" stores external=false and leaves the saved package as it is. Any
                // other string stores external=true and saves itself under package.
                boolean externalPlayer = !string4.equals("internal");
                SharedPreferences preferences = activity4.getApplicationContext().getSharedPreferences("mobile_player_choice", 0);
                preferences.edit().putBoolean("external", externalPlayer).apply();
                if (!string4.equals("internal")) {
                    SharedPreferences preferences2 = activity4.getApplicationContext().getSharedPreferences("external_player_selection", 0);
                    preferences2.edit().putString("package", string4).apply();
                }
                TextView textView = owner.playerLabel;
                MobileMainActivity activity = owner.activity;
                // The label comes from the stored flag, not from string4: external shows
                // AppHelpers.getPlayerLabel, and internal shows the fixed built-in name.
                boolean booleanPreference = ViewUtils.getBooleanPreference(activity, "mobile_player_choice", 0, "external", false);
                String labelToShow = booleanPreference ? AppHelpers.getPlayerLabel(activity) : "Встроенный Lift";
                textView.setText(labelToShow);
                return unit;
            }
            default -> {
                HistoryRemoveOption historyRemoveOption = (HistoryRemoveOption) object;
                MobileMainActivity activity6 = owner.activity;
                SharedPreferences preferences = activity6.getApplicationContext().getSharedPreferences("lift_playback_completion_preferences", 0);
                    // Stored by the enum constant's name, so renaming a HistoryRemoveOption
                    // constant changes the saved value.
                    preferences.edit().putString("watched_movie_cleanup_mode_v2", historyRemoveOption.name()).apply();
                // Refreshes the playback section, where this option is shown.
                owner.refreshPlayback();
                return unit;
            }
        }
    }
}
