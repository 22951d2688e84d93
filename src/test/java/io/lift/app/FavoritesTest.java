package io.lift.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.favorites.LocalSyncRepository;
import app.player.PlayerUtils;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.net.BindException;
import java.nio.file.Path;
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

/** The details page's favourite button adds a title; the mobile shell's favourites page counts and lists it; the button removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        // The app takes https bases and its two local hosts (UrlPolicy) only: the stub listens on 127.0.0.1:8080.
        stub = FreshProcess.startStub();
        // The device is online (Robolectric's default network lacks the internet capability).
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    @Test
    public void favouriteButtonAddsToTheFavouritesPageAndRemoves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent open = PlayerUtils.createDetailsIntent(app, "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View page = details.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Северный ветер"));
        Button favourite = button(page, "В избранное");
        favourite.performClick();
        waitFor(() -> !texts(page).contains("В избранное"));

        MobileMainActivity shell = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        View root = shell.getWindow().getDecorView();
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (1)"));
        find(root, "Всё избранное (1)", TextView.class).performClick();
        // The list is fetched from the API by the stored id (POST /info/batch) and counted.
        waitFor(() -> texts(root).contains("Элементов: 1") && texts(root).contains("Северный ветер"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("POST /info/batch")));

        favourite.performClick();
        waitFor(() -> texts(page).contains("В избранное"));
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (0)"));
        assertFalse(texts(root).contains("Всё избранное (1)"));
    }

    static Button button(View view, String prefix) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(prefix)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, String text, Class<T> type) {
        boolean hit = view instanceof TextView ? text.contentEquals(((TextView) view).getText())
                : text.contentEquals(String.valueOf(view.getContentDescription()));
        if (hit && type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
