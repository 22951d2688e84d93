package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.ExoPlayer;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.player.PlayerUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The mobile player's controls (the overlay's buttons and the media session's media keys) and its
 * picture-in-picture window (the window's buttons deliver their broadcasts to the player's receiver),
 * on the player the details page's "play" opens against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private static final String PIP = "io.lift.app.player.mobile.";
    private ApiStub stub;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ActivityController<MobileNativePlayerActivity> screen;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        stub = FreshProcess.startStub();
        UnstartedPartsTest.decodersPlayTheStream();
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        MediaCodecUtil.clearDecoderInfoCache();
        if (stub != null) stub.stop();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    /** The overlay's play/pause and seek buttons and the media session's media keys reach the player. */
    @Test
    public void overlayButtonsAndMediaKeysControlThePlayer() throws Exception {
        MobileNativePlayerActivity player = openPlayer("101");
        Supplier<ExoPlayer> exo = playing(player);
        View overlay = player.controlsOverlay.controlsContainer;
        // The quality button names the playing track by its own height.
        await(() -> player.controlsOverlay.modeLabelText.getText().toString().startsWith("54p"));

        player.controlsOverlay.playPauseButton.performClick();
        assertFalse(exo.get().getPlayWhenReady());
        player.controlsOverlay.playPauseButton.performClick();
        assertTrue(exo.get().getPlayWhenReady());

        find(overlay, "\u00bb").performClick(); // seek forward by the step, capped at the end
        await(() -> exo.get().getCurrentPosition() > 1_000);
        find(overlay, "\u00ab").performClick();
        await(() -> exo.get().getCurrentPosition() < 1_000);

        // Media keys: pause, play; the headset button pressed twice within the double-tap time seeks forward.
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(exo.get().getPlayWhenReady());
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(exo.get().getPlayWhenReady());
        mediaKey(player, KeyEvent.KEYCODE_HEADSETHOOK);
        mediaKey(player, KeyEvent.KEYCODE_HEADSETHOOK);
        await(() -> exo.get().getCurrentPosition() > 1_000);
    }

    /**
     * The overlay's picture-in-picture button puts the player in the window with previous, play/pause and
     * next buttons; their broadcasts pause the player and step through the series' episodes.
     */
    @Test
    public void pictureInPictureButtonsPauseAndStepEpisodes() throws Exception {
        MobileNativePlayerActivity player = openPlayer("201");
        Supplier<ExoPlayer> exo = playing(player);
        assertTrue(exo.get().getMediaItemCount() > 1);
        player.controlsOverlay.playPauseButton.performClick(); // paused before the window opens
        find(player.controlsOverlay.controlsContainer, "\u29c9").performClick();
        assertTrue(player.isInPictureInPictureMode());

        pipButton(player, 1001, "PIP_PLAY_PAUSE").send();
        await(() -> exo.get().getPlayWhenReady());
        pipButton(player, 1003, "PIP_NEXT_EPISODE").send();
        await(() -> exo.get().getCurrentMediaItemIndex() == 1);
        pipButton(player, 1002, "PIP_PREVIOUS_EPISODE").send();
        await(() -> exo.get().getCurrentMediaItemIndex() == 0);
    }

    /**
     * The overlay's Настройки menu switches gestures, their remembered values, video under the camera cut-out and the VP9
     * decoder, saved where the player reads them (the window takes the cut-out at once, a drag then sets the brightness,
     * kept for the next player only with "remember" on); its Пропуски list switches a section type to skip.
     */
    @Test
    public void settingsMenuSwitchesPlayerSettings() throws Exception {
        MobileNativePlayerActivity player = openPlayer("101");
        playing(player);
        app.cast.ui.PlayerOverlay overlay = player.controlsOverlay;
        find(overlay.controlsContainer, "Настройки").performClick();
        for (String row : List.of("Жесты: выкл", "Запоминать яркость и громкость: вкл", "Видео под камерой: выкл", "VP9 decoder: auto/hardware")) {
            find(overlay.panelList, "   " + row).performClick();
        }
        assertEquals(List.of("Настройки", "   Жесты: вкл", "   Запоминать яркость и громкость: выкл", "   Видео под камерой: вкл",
                "   VP9 decoder: libvpx only", "   Пропуски"), MobileHomeTest.texts(overlay.panelList));
        app.playback.PlayerGlobalPreferences saved = new app.playback.PlayerPreferences(player).loadPlaybackSettings();
        assertTrue(saved.mobileGesturesEnabled && !saved.mobileRememberGestureValuesEnabled && saved.mobileUnderCameraEnabled && saved.mobileVp9LibvpxOnly);
        assertEquals(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, player.getWindow().getAttributes().layoutInDisplayCutoutMode);
        drag(overlay.controlsContainer, 100); // an upward drag on the left half; with "remember" off nothing is stored
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
        assertNull(new app.playback.PlayerPreferences(player).loadPlaybackSettings().mobileRememberedBrightness);
        find(overlay.panelList, "   Запоминать яркость и громкость: выкл").performClick();
        drag(overlay.controlsContainer, 200); // with it on, the drag's brightness is stored and the next player opens with it
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertEquals(brightness, new app.playback.PlayerPreferences(player).loadPlaybackSettings().mobileRememberedBrightness, 0.001f);

        find(overlay.panelList, "   Пропуски").performClick();
        find(overlay.panelList, "   \u25a1 Реклама").performClick();
        assertTrue(MobileHomeTest.texts(overlay.panelList).contains("   \u2713 Реклама"));
        assertEquals(java.util.Set.of("ads"), new app.playback.PlayerPreferences(player).loadPlaybackSettings().autoSkipSectionTypes);
        screen.pause().stop().destroy();
        MobileNativePlayerActivity next = openPlayer("101");
        await(() -> next.getWindow().getAttributes().screenBrightness == brightness);
    }

    /** A vertical drag from y 300 to toY on the left half of the surface, released. */
    private static void drag(View surface, float toY) {
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, surface.getWidth() / 4f, 300, 0));
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, surface.getWidth() / 4f, toY, 0));
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, surface.getWidth() / 4f, toY, 0));
    }

    /** The window's button as entering picture-in-picture made it (null if it made none). */
    private static PendingIntent pipButton(MobileNativePlayerActivity player, int requestCode, String action) {
        Intent intent = new Intent(PIP + action).setPackage(player.getPackageName());
        PendingIntent button = PendingIntent.getBroadcast(player, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(action, button);
        return button;
    }

    /** A media key (headset, Bluetooth) as the player's media session hands it to the session callback. */
    private static void mediaKey(MobileNativePlayerActivity player, int keyCode) {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        assertTrue(player.pipCallbacks.onMediaButtonEvent(player.mediaSession, null, button));
    }

    private MobileNativePlayerActivity openPlayer(String id) throws Exception {
        Intent open = PlayerUtils.createDetailsIntent(RuntimeEnvironment.getApplication(), id, stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        await(() -> details.actionButton != null && details.actionButton.isEnabled() && details.actionButton.hasOnClickListeners());
        details.actionButton.performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(MobileNativePlayerActivity.class.getName(), play.getComponent().getClassName());
        screen = Robolectric.buildActivity(MobileNativePlayerActivity.class, play);
        return screen.setup().get();
    }

    /**
     * The player reaches READY playing (Robolectric has no decoders: a decoder error may follow or come first, the
     * controls act on the player all the same); gives the screen's current player.
     */
    private Supplier<ExoPlayer> playing(MobileNativePlayerActivity player) throws Exception {
        await(() -> player.playerComponent != null);
        ExoPlayer exo = (ExoPlayer) player.playerComponent.playerHolder.player;
        await(PlayerPlaybackTest.readyOrFailed(exo));
        assertNull(String.valueOf(exo.getPlayerError()), exo.getPlayerError());
        assertTrue(exo.getPlayWhenReady());
        return () -> (ExoPlayer) player.playerComponent.playerHolder.player;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void await(PlayerPlaybackTest.Condition condition) throws Exception {
        long until = System.currentTimeMillis() + 20_000;
        while (!condition.holds()) {
            if (!crashes.isEmpty()) throw new AssertionError("crashed", crashes.get(0));
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
