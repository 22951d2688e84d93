package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dispatch.ContentProbe;
import app.favorites.HistoryRemoveOption;
import app.playback.CodecPreferences;
import io.lift.app.mobile.MobileMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The mobile shell's settings (the profile page): a choice made in its dialogs is saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void mobileProfileSettingsAreSaved() {
        MobileMainActivity main = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        find(root, "Профиль", true).performClick();
        ShadowLooper.idleMainLooper();

        // Player codec: the "Кодек" row's dialog.
        clickRow(find(root, "Кодек", false));
        pick("VP9");
        assertEquals("vp9", CodecPreferences.getCodecPreference(main));

        // After a watched movie: the cleanup row's dialog; the player's completion reads it back.
        find(root, HistoryRemoveOption.REMOVE_BOTH.label, false).performClick();
        pick(HistoryRemoveOption.KEEP_BOTH.label);
        assertEquals(HistoryRemoveOption.KEEP_BOTH, new ContentProbe(main).historyOption());
    }

    private static void clickRow(View label) {
        ((View) label.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** The shown view whose text (or, for nav items, content description) is the given one. */
    private static View find(View view, String text, boolean byDescription) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence s = byDescription ? view.getContentDescription()
                : view instanceof TextView ? ((TextView) view).getText() : null;
        if (s != null && text.contentEquals(s)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byDescription);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
