/*
 * Builds a settings screen whose rows each show a summary of the current value. On creation it
 * inflates the layout, wires the scroll view and navigation, attaches a click listener to each of
 * five rows, fills every summary, then focuses the first row. The summaries come from shared
 * preferences, the playback config and the settings store, the last two held as Lazy fields and
 * read through getValue.
 */
package io.lift.app.nativeui.tv.settings;

import errors.UnmatchedBranchException;

import app.update.UiMode;

import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Locale;

import base.BaseActivity;
import base.Section;

import playback.PlaybackConfig;

import settings.SettingsOption;
import settings.SettingsLambda;
import settings.SettingsClickListener;
import settings.SettingsStore;

import kotlin.Lazy;

public final class NativeTvSettingsActivity extends BaseActivity {
    public static final int STABILITY = 0;
    public final Lazy playbackConfig = b_2.z(new SettingsLambda(this, 2));
    public final Lazy settingsStore = b_2.z(new SettingsLambda(this, 3));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558438);
        View viewFindViewById = findViewById(2131362372);
        setupScrollView((ScrollView) viewFindViewById, new SettingsLambda(this, 0));
        setupNavigation(Section.SETTINGS, new SettingsLambda(this, 1));
        // The five rows share one listener class and are told apart only by the index passed with
        // the activity.
        findViewById(2131362373).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(2131362368).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(2131362366).setOnClickListener(new SettingsClickListener(this, 2));
        findViewById(2131362364).setOnClickListener(new SettingsClickListener(this, 3));
        findViewById(2131362370).setOnClickListener(new SettingsClickListener(this, 4));
        // Summaries are filled after the listeners are attached and before focus is requested, so
        // the first frame shows real values.
        updateSummaries();
        findViewById(2131362373).requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Values are re-read on every resume, so a change made on another screen shows when the
        // user comes back.
        updateSummaries();
    }

    public final String getOptionLabel(SettingsOption settingsOption) {
        int i6;
        // Each of the seven ordinals 0 to 6 maps to its own label resource, and any other ordinal
        // throws UnmatchedBranchException, so a new SettingsOption constant needs a case here.
        switch (settingsOption.ordinal()) {
            case 0:
                i6 = 2131820963;
                break;
            case 1:
                i6 = 2131820961;
                break;
            case 2:
                i6 = 2131820962;
                break;
            case 3:
                i6 = 2131820966;
                break;
            case 4:
                i6 = 2131820959;
                break;
            case 5:
                i6 = 2131820960;
                break;
            case 6:
                i6 = 2131820964;
                break;
            default:
                throw new UnmatchedBranchException();
        }
        String string = getString(i6);
        return string;
    }

    public final SettingsStore getSettingsStore() {
        return (SettingsStore) this.settingsStore.getValue();
    }

    public final void updateSummaries() {
        // A missing override gives null, which matches no entry's key, so the loop leaves uiMode
        // null and the TV mode is used.
        String strString = getSharedPreferences("lift_ui_mode_prefs", 0).getString("ui_mode_override", null);
        UiMode uiMode = null;
        Iterator it = UiMode.ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((UiMode) next).key.equals(strString)) {
                uiMode = (UiMode) next;
                break;
            }
        }
        UiMode uiMode2 = uiMode;
        if (uiMode2 == null) {
            uiMode2 = UiMode.TV;
        }
        ((TextView) findViewById(2131362374)).setText(uiMode2 == UiMode.TV ? getString(2131820981) : getString(2131820978));
        TextView textView = (TextView) findViewById(2131362369);
        String codec = ((PlaybackConfig) this.playbackConfig.getValue()).settings.preferredCodec;
        // Locale.ROOT keeps the lower-casing independent of the device language. The hashCode
        // checks that follow are a string switch: "VP9" becomes "vp9", matches and shows "VP9",
        // while "hevc" or a null codec falls through to the default label.
        String strLowerCase = codec != null ? codec.toLowerCase(Locale.ROOT) : null;
        // Known codecs show their upper-case name, anything else the default label.
        textView.setText((strLowerCase == null || (strLowerCase.hashCode() == 96924 ? !strLowerCase.equals("av1") : !(strLowerCase.hashCode() == 116927 ? strLowerCase.equals("vp9") : strLowerCase.hashCode() == 3148040 && strLowerCase.equals("h264")))) ? getString(2131820958) : strLowerCase.equalsIgnoreCase("h264") ? "H264" : strLowerCase.equalsIgnoreCase("vp9") ? "VP9" : "AV1");
        TextView textView2 = (TextView) findViewById(2131362367);
        int iOrdinal = getSettingsStore().getModeOption().ordinal();
        int i6;
        // Only mode ordinals 0 and 1 are handled; any other ordinal throws rather than showing a
        // stale label.
        if (iOrdinal != 0) {
            if (iOrdinal != 1) {
                throw new UnmatchedBranchException();
            }
            i6 = 2131820971;
        } else {
            i6 = 2131820970;
        }
        // In the last two rows, the poster favorite flag counts as enabled when the preference has
        // never been written, since its default is true.
        textView2.setText(i6);
        ((TextView) findViewById(2131362365)).setText(getOptionLabel(getSettingsStore().getSettingsOption()));
        ((TextView) findViewById(2131362371)).setText(getSettingsStore().preferences.getBoolean("poster_favorite_buttons_enabled_v1", true) ? 2131820968 : 2131820967);
    }
}
