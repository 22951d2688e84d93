package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiStub;
import app.playback.MediaItemRef;
import app.player.PlayerUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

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

/** A card opens the mobile details page of a title from the API stand-in; its play button opens the player. */
@RunWith(RobolectricTestRunner.class)
public class MobileDetailsPlayTest {
    private ApiStub stub;
    /** A crash off the main thread would end the JVM (CrashReportingHandler exits): the test fails on it instead. */
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        // The app takes https bases and its two local hosts (UrlPolicy) only: the stub listens on 127.0.0.1:8080.
        stub = FreshProcess.startStub();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    @Test
    public void detailsShowTheTitleAndPlayOpensThePlayer() throws Exception {
        // As a card does: the content id and the API base URL as extras (PlayerUtils.createDetailsIntent).
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Северный ветер"), root);
        assertTrue(texts(root).toString(), texts(root).contains("North Wind"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("GET /info/101")));

        details.actionButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, root);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<MobileNativePlayerActivity> screen =
                Robolectric.buildActivity(MobileNativePlayerActivity.class, play);
        MobileNativePlayerActivity player = screen.setup().get();
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /playlist?")), player.getWindow().getDecorView());
        // The host prepared the playlist's items (the stub's HLS stream) for the player (PlayerPlaybackTest
        // follows the playback itself).
        waitFor(() -> player.playerComponent != null && !player.playerComponent.selectionCache.mediaItems.isEmpty(), null);
        MediaItemRef first = (MediaItemRef) player.playerComponent.selectionCache.mediaItems.get(0);
        String uri = String.valueOf(first.mediaItem.localConfiguration.uri);
        assertTrue(uri, uri.startsWith(stub.baseUrl() + "/media/5001/"));
        screen.pause().stop().destroy(); // the user leaves: no player plays on into the next test
    }

    /** On a wide (800dp) screen the page's poster is the side pane on the right half, beside the title and buttons. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h600dp")
    public void aWideScreenPutsThePosterBesideTheDetails() throws Exception {
        NativeMobileDetailsActivity details = openFromHome("Северный ветер");
        View root = details.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("North Wind") && root.getWidth() > 0, root);
        View title = MobileAuthTest.findText(root, "Северный ветер");
        ImageView poster = largestImage(details.contentLayout, null);
        int[] at = new int[2];
        poster.getLocationOnScreen(at);
        assertEquals(root.getWidth() / 2, at[0]);
        assertEquals(root.getWidth(), at[0] + poster.getWidth());
        int[] titleAt = new int[2];
        title.getLocationOnScreen(titleAt);
        assertTrue(titleAt[0] + title.getWidth() <= at[0] && titleAt[1] < at[1] + poster.getHeight());
    }

    /** A series' page names its nearest announced episode the seasons don't list yet, with its date. */
    @Test
    public void aSeriesNamesItsNextAnnouncedEpisode() throws Exception {
        NativeMobileDetailsActivity details = openFromHome("Тихая гавань");
        View root = details.getWindow().getDecorView();
        // catalog.json announces 2×1 (listed already), 2×3 and 2×2; the nearest unlisted one is 2×2.
        waitFor(() -> texts(root).contains("Quiet Harbour"), root);
        assertTrue(texts(root).toString(), texts(root).contains("Сезон 2, серия 2 — 26 мая 2031"));
    }

    /** The launcher's mobile shell, its home card of title tapped: the details page that card opens. */
    private NativeMobileDetailsActivity openFromHome(String title) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        app.api.AppApiDomainManager.getInstance(context).save(stub.baseUrl());
        context.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putString("ui_mode_override", app.update.UiMode.MOBILE.identifier).commit();
        android.app.Activity shell = MobileHomeTest.startMobileShell();
        View home = shell.getWindow().getDecorView();
        waitFor(() -> MobileAuthTest.findText(home, title) != null, home);
        View card = MobileAuthTest.findText(home, title);
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        Intent open = shadowOf(shell).getNextStartedActivity();
        return Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
    }

    private static ImageView largestImage(View view, ImageView best) {
        if (view instanceof ImageView && (best == null || view.getWidth() * view.getHeight() > best.getWidth() * best.getHeight())) best = (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) best = largestImage(((ViewGroup) view).getChildAt(i), best);
        }
        return best;
    }

    private void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        long until = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (root != null && !crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + stub.requests + " " + (root == null ? crashes : texts(root)), System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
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
