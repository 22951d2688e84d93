/*
 * Settings-row action for two player settings, chosen by mode. Mode 0 builds (percent, label)
 * pairs from PlaybackCompletion.thresholdOptions and opens a selection setting through the
 * ConnectionHost. The current watched-threshold percent is preselected, and a UiActionHandler
 * applies the choice. Any other mode flips the resume_without_confirmation flag in the
 * native_player_preferences store and refreshes the label.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;

import android.content.SharedPreferences;
import android.widget.TextView;

import app.favorites.PlaybackCompletion;
import app.media.UiActionHandler;
import app.media3.ViewUtils;
import io.lift.app.mobile.MobileMainActivity;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class PlayerChoiceTask implements Function0 {
    public final int mode;
    public final ConnectionHost owner;
    public final TextView label;


    public PlayerChoiceTask(ConnectionHost connectionHost, TextView textView,int mode) {

        this.mode=mode;
        this.owner=connectionHost;
        this.label=textView;

    }



    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        TextView label= this.label;
        switch (mode) {
                case 0:
                    Iterable watchedThresholdPercent= PlaybackCompletion.thresholdOptions;
                    // Presized from the option count, with 10 as the fallback when the size is
                    // unknown. For example, options 50 and 90 give the pairs (50, "50% …") and
                    // (90, "90% …").
                    ArrayList watchedThresholdLabels= new ArrayList(CollectionsKt.collectionSizeOrDefault(watchedThresholdPercent, 10));
                    for (Object option : (Iterable)watchedThresholdPercent) {
                        int percent = ((Number)option).intValue();
                        Integer valueOf = percent;
                        String optionLabel = percent + "% от длины видео";
                        watchedThresholdLabels.add(new Pair(valueOf, optionLabel));
                    }
                    List thresholdOptions2 = PlaybackCompletion.thresholdOptions;
                    ConnectionHost connectionHost = owner;
                    // The current percent is read from the activity so the selection opens on the
                    // saved value. The handler receives the host, 6 and the label.
                    connectionHost.addSelectionSetting("Считать просмотренным после",
                            watchedThresholdLabels, PlaybackCompletion.getWatchedThresholdPercent(connectionHost.activity), "Доля длительности видео. Уже просмотренные отметки сохранятся.",
                            new UiActionHandler(connectionHost, 6, label));
                    return unit;
                default:
                    ConnectionHost connectionHost2=owner;
                    MobileMainActivity mainActivity = owner.activity;
                    SharedPreferences preferences = mainActivity.getApplicationContext().getSharedPreferences("native_player_preferences", 0);
                    // Reads the stored flag, defaulting to false, and writes its negation. apply
                    // updates the in-memory preferences at once and saves to disk later, so the
                    // refresh that follows can read the new value.
                    preferences.edit().putBoolean("resume_without_confirmation", !ViewUtils.getBooleanPreference(mainActivity, "native_player_preferences", 0, "resume_without_confirmation", false)).apply();
                    // Redraws the resume label from the host after the toggle.
                    ConnectionHost.refreshResumeLabel(label, connectionHost2);
                    return unit;
            }
    }
}
