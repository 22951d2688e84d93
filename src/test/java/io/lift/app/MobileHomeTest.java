package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.routes.Route;
import app.ui2.HomeScreenController;
import app.ui2.MobileSearchView;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The mobile shell's home screen loads its shelves from the API stand-in, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MobileHomeTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        // The app takes https bases and its two local hosts (UrlPolicy) only: the stub listens on 127.0.0.1:8080.
        stub = FreshProcess.startStub();
        Context app = RuntimeEnvironment.getApplication();
        // The device is online: its active network reaches the internet.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // As a base that answered is kept: saved and made active.
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    @Test
    public void homeShowsTheShelvesFromTheApi() throws Exception {
        Activity shell = startMobileShell();
        View root = shell.getWindow().getDecorView();
        // The four shelves and titles of catalog.json on them.
        String[] shelves = {"Популярные зарубежные фильмы", "Популярные зарубежные сериалы",
                "Популярные российские фильмы", "Популярные российские сериалы", "Город огней", "Северный ветер"};
        waitFor(() -> texts(root).containsAll(List.of(shelves)));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /list?")));
        // The cards' posters are drawn: the stand-in's poster.png, a 20x30 bitmap.
        waitFor(() -> posterDrawn(root));
        // A shelf's title reads on the screen's background (at least 4.5:1).
        int title = ((TextView) MobileAuthTest.findText(root, shelves[0])).getCurrentTextColor();
        int screen = ((ColorDrawable) ((MobileMainActivity) shell).nativeShell.contentFrame.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(title, screen) + ":1", ColorUtils.calculateContrast(title, screen) >= 4.5);
    }

    /** Whether an image view of the tree shows the stand-in's poster (a bitmap of its 20x30). */
    private static boolean posterDrawn(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (bitmap.getWidth() == 20 && bitmap.getHeight() == 30) return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (posterDrawn(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The shell's search tab, opened from the bottom bar. */
    private static MobileSearchView openSearch(MobileMainActivity shell) {
        HomeScreenController home = shell.nativeShell;
        ((View) home.navItemsByRoute.get(Route.SEARCH)).performClick();
        return home.searchView;
    }

    @Test
    public void searchShowsTheResultsOfTheApi() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) startMobileShell();
        MobileSearchView search = openSearch(shell);
        search.searchInput.setText("ветер");
        waitFor(() -> texts(search.root).contains("Северный ветер"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /search?")));
        assertFalse(texts(search.root).contains("Город огней"));
    }

    /** The search's voice button asks the recognizer; its answer fills the search field and is searched at the API. */
    @Test
    public void voiceSearchResultFillsTheFieldAndSearches() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        MobileMainActivity shell = (MobileMainActivity) startMobileShell();
        MobileSearchView search = openSearch(shell);
        MobileAuthTest.findDescribed(search.root, "Голосовой поиск").performClick();
        Intent asked = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.getAction());
        assertEquals("ru-RU", asked.getStringExtra("android.speech.extra.LANGUAGE"));
        ArrayList<String> heard = new ArrayList<>(List.of(" ветер ", "вечер"));
        shadowOf(shell).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
        assertEquals("ветер", search.searchInput.getText().toString());
        waitFor(() -> texts(search.root).contains("Северный ветер"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /search?")));
        assertFalse(texts(search.root).contains("Город огней"));
    }

    /** With the microphone refused, the voice button says so and searches nothing. */
    @Test
    public void voiceSearchWithTheMicrophoneRefusedSaysSo() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) startMobileShell();
        MobileSearchView search = openSearch(shell);
        MobileAuthTest.findDescribed(search.root, "Голосовой поиск").performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(shell).getLastRequestedPermission();
        assertEquals(List.of("android.permission.RECORD_AUDIO"), List.of(asked.requestedPermissions));
        shell.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("Нет доступа к микрофону", search.statusText.getText().toString());
        for (Intent started; (started = shadowOf(shell).getNextStartedActivity()) != null; ) {
            assertFalse("android.speech.action.RECOGNIZE_SPEECH".equals(started.getAction()));
        }
    }

    /** The launcher routes a saved mobile choice to its shell; that shell is started with the launcher's intent. */
    static Activity startMobileShell() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent mobile = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(mobile.getComponent().getClassName()).asSubclass(Activity.class), mobile).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            // The main looper's clock moves with the wait, so posted delays (the search's typing pause) fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
