package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.dispatch.ContentProbe;
import app.nativeui.tv.MainPage;
import app.favorites.HistoryRemoveOption;
import app.playback.CodecPreferences;
import app.playback.StateStore;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.network.AppProxyRestartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shells' settings screens, opened from their own navigation: a choice made there is saved and read back by its reader. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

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

    /** The TV shell's settings page: player codec tier, after-movie cleanup, HTTP proxy, UI mode. */
    @Test
    public void tvSettingsAreSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class)
                .putExtra("native_tv_main_page", "CATALOG");
        NativeTvMainActivity tv = Robolectric.buildActivity(NativeTvMainActivity.class, intent).setup().get();
        // The shell's side menu opens the settings page.
        View menu = tv.getWindow().getDecorView().findViewWithTag("tv_side_menu");
        TextView settings = (TextView) ((ViewGroup) menu).getChildAt(MainPage.SETTINGS.ordinal());
        assertEquals(tv.getString(R.string.tv_menu_settings), settings.getText().toString());
        settings.performClick();

        // Player: the codec tier row steps to AV1; the player's settings store reads it back.
        tv.findViewById(2131362466).performClick();
        assertEquals("av1", new StateStore(tv).state.maxCodecTierKey);

        // After a watched movie: the cleanup row steps to the next option.
        tv.findViewById(2131362421).performClick();
        assertEquals(HistoryRemoveOption.REMOVE_PROGRESS_ONLY, new ContentProbe(tv).historyOption());

        // HTTP proxy: fill the form, save, confirm the restart.
        tv.findViewById(2131362476).performClick();
        ShadowLooper.idleMainLooper();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) find(form, "Использовать HTTP-прокси", false)).setChecked(true);
        List<EditText> inputs = new ArrayList<>();
        collect(form, EditText.class, inputs);
        inputs.get(0).setText("proxy.example");
        inputs.get(1).setText("3128");
        find(form, "Сохранить", false).performClick();
        ShadowLooper.idleMainLooper();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Перезапустить", false).performClick();
        ShadowLooper.idleMainLooper();
        // Saved off the main thread, then the restart activity is started; ProxyRuntime.init reads it at the next start.
        Intent restart = null;
        for (int i = 0; i < 500 && restart == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            restart = shadowOf(tv).getNextStartedActivity();
        }
        assertEquals(AppProxyRestartActivity.class.getName(), restart.getComponent().getClassName());
        AppProxyConfig proxy = new ProxyCredentialStore(tv).loadConfig();
        assertTrue(proxy.enabled);
        assertEquals("proxy.example", proxy.host);
        assertEquals(3128, proxy.port);

        // UI mode: pick the phone UI, confirm the restart; the launcher then routes to the mobile shell.
        tv.findViewById(2131362485).performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) find(chooser, tv.getString(R.string.ui_mode_mobile), false).getParent()).performClick();
        chooser.findViewById(2131362429).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent relaunch = shadowOf(tv).getNextStartedActivity();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, relaunch).setup().get();
        assertEquals(MobileMainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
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
