package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.update.UiMode;

import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** With the TV interface chosen, the launcher starts the TV shell, which shows its home rows from the API (on a 1920x1080 TV). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class TvStartTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        // The app takes https bases and its two local hosts (UrlPolicy) only: the stub listens on 127.0.0.1:8080.
        stub = FreshProcess.startStub();
        Context app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        // The device is online: its active network reaches the internet.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.TV.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    @Test
    public void launcherStartsTheTvShellOnItsHomeRows() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent tv = shadowOf(launcher).getNextStartedActivity();
        assertEquals("io.lift.app.nativeui.tv.NativeTvMainActivity", tv.getComponent().getClassName());
        Activity shell = Robolectric.buildActivity(
                Class.forName(tv.getComponent().getClassName()).asSubclass(Activity.class), tv).setup().get();
        View root = shell.getWindow().getDecorView();
        // Cards of the foreign-films and Russian-series rows, and the side menu's home entry.
        long until = System.currentTimeMillis() + 30_000;
        while (!texts(root).containsAll(List.of("Город огней", "Тихая гавань"))) {
            assertTrue(texts(root) + " " + stub.requests, System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(texts(root).contains(shell.getString(R.string.tv_menu_home)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.content).getVisibility());
        // The first row of film cards starts on the first screen, and a card is no taller than the screen.
        View card = ((ViewGroup) root.findViewById(R.id.filmsList)).getChildAt(0);
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        assertTrue(at[1] + " + " + card.getHeight(), at[1] < root.getHeight() && card.getHeight() < root.getHeight());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view.getContentDescription() != null) out.add(view.getContentDescription().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
