package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import api.ApiStub;
import app.player.PlayerUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Torrents: the search screen from the details page, magnets, the NordaVio engine and servers, P2P. */
@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
    private ApiStub stub;
    private final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startStub() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        long until = System.currentTimeMillis() + 60_000;
        while (stub == null) {
            try {
                stub = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), 8080);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > until) throw busy;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /** N1: the details page's torrents button opens the search screen, which lists the title's releases. */
    @Test
    public void detailsTorrentsButtonOpensTheSearchWithReleases() throws Exception {
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> details.torrentButton != null, root);
        details.torrentButton.performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, root);
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(TorrentSearchActivity.class.getName(), search.getComponent().getClassName());

        TorrentSearchActivity screen = Robolectric.buildActivity(TorrentSearchActivity.class, search).setup().get();
        View screenRoot = screen.getWindow().getDecorView();
        waitFor(() -> screen.searchLoaded, screenRoot);
        assertTrue(stub.requests.toString(), stub.requests.stream()
                .anyMatch(r -> r.startsWith("GET /torrents/search?franchise_id=101&group=hash&q=")));
        List<String> texts = MobileDetailsPlayTest.texts(screenRoot);
        assertTrue(texts.toString(), texts.contains("Северный ветер 1080p"));
    }

    private void waitFor(BooleanSupplier done, View root) throws InterruptedException {
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out: " + stub.requests + " " + (root == null ? "" : MobileDetailsPlayTest.texts(root)),
                    System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
