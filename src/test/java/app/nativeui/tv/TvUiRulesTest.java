package app.nativeui.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.EditText;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;

import app.host.HostActivity;
import app.tv.display.DisplayModeController;
import app.tv.display.DisplayModeTask;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;
import java.util.ArrayList;
import java.util.List;
import keyboard.KeyAction;
import keyboard.KeyboardDialog;
import keyboard.KeyboardInputType;
import keyboard.KeyboardLanguage;
import keyboard.SoftKeyboardHelper;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import tvoverlay.TvControlsOverlay;

/** The TV screens' rules: the on-screen keyboard's editing, layouts and D-pad links; the display mode a video asks for; labels. */
@RunWith(RobolectricTestRunner.class)
@UnstableApi
public class TvUiRulesTest {
    private HostActivity host;
    private EditText field;
    private KeyboardDialog keyboard;

    @Before
    public void setUp() {
        KeyboardDialog.Companion.setLanguage(KeyboardLanguage.RUSSIAN);
        SoftKeyboardHelper.keyboardDialog = null;
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        field = new EditText(host);
        host.setContentView(field);
        idle();
    }

    @After
    public void tearDown() {
        if (keyboard != null) keyboard.dismiss(); // SoftKeyboardHelper ignores a request while its dialog shows
        idle();
    }

    /** Typing goes in at the cursor and stops at maxLength; the text over the limit is cut when the keyboard opens. */
    @Test
    public void keysEditAtTheCursorWithinTheLimit() {
        open("abcdefghijkl", KeyboardInputType.TEXT, 10);
        press(KeyAction.BACKSPACE);
        assertEquals("abcdefghi", field.getText().toString());
        press(KeyAction.CURSOR_LEFT);
        press(KeyAction.CURSOR_LEFT);
        key("1").performClick();
        key("2").performClick();
        assertEquals("abcdefg1hi", field.getText().toString());
        assertEquals(8, field.getSelectionStart());
    }

    /** An e-mail field always gets the Latin keys and keeps only e-mail characters; caps lock raises letters. */
    @Test
    public void emailKeyboardIsLatinAndCapsLockRaisesLetters() {
        open("", KeyboardInputType.EMAIL, 50);
        assertNull(key("й"));
        press(KeyAction.SHIFT);
        key("q").performClick();
        keyboard.insertText("юz@x.ru");
        assertEquals("QZ@X.RU", field.getText().toString());
    }

    /** D-pad links wrap at the edges and a row change lands on the key at the same relative place. */
    @Test
    public void dpadLinksWrapAndKeepTheRelativeColumn() {
        open("", KeyboardInputType.TEXT, 20);
        assertEquals(key("!").getId(), key("1").getNextFocusLeftId());
        assertEquals(action(KeyAction.LANGUAGE).getId(), key("1").getNextFocusUpId());
        assertEquals(action(KeyAction.SPACE).getId(), key("т").getNextFocusDownId());
        assertEquals(key("!").getId(), action(KeyAction.DONE).getNextFocusDownId());
        assertEquals(action(KeyAction.DONE), keyboard.getCurrentFocus());
    }

    /** 25 fps asks for 50 Hz; a 3840x1600 picture aims at 4K; a 4K video on a display without 4K falls back to 1080p, not 720p. */
    @Test
    public void videoPicksTheRefreshRateAndResolutionOfTheDisplayMode() {
        System.setProperty("robolectric.createActivityContexts", "true"); // the activity gets a display, as on a device
        TvNativePlayerActivity activity = Robolectric.buildActivity(TvNativePlayerActivity.class).get();
        System.clearProperty("robolectric.createActivityContexts");
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 3840, 2160, 60f),
                new Display.Mode(2, 1920, 1080, 60f), new Display.Mode(3, 1920, 1080, 50f), new Display.Mode(5, 3840, 2160, 50f));
        assertEquals(3, chosenMode(activity, 1920, 1080, 25f));
        assertEquals(5, chosenMode(activity, 3840, 1600, 25f));
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(6, 1280, 720, 60f),
                new Display.Mode(7, 1920, 1080, 60f));
        assertEquals(7, chosenMode(activity, 3840, 2160, 60f));
    }

    /** What the TV screens show: the quality badge, the seek step, watched times and release dates. */
    @Test
    public void labelsShortenQualityAndFormatTimesAndDates() {
        assertEquals("1080p", TvControlsOverlay.formatQualityLabel("1080p • HEVC"));
        assertEquals("4K", TvControlsOverlay.formatQualityLabel("WEB-DL 2160p HDR"));
        assertEquals("\u2014", TvControlsOverlay.formatQualityLabel(" "));
        assertEquals("1с", TvControlsOverlay.formatDurationShort(500L));
        assertEquals("1м", TvControlsOverlay.formatDurationShort(60000L));
        assertEquals("90с", TvControlsOverlay.formatDurationShort(90000L));
        assertEquals("1:02:05", NativeTvHistoryActivity.formatDuration(3725000L));
        assertEquals("1:05", NativeTvHistoryActivity.formatDuration(65000L));
        assertEquals("0:00", NativeTvHistoryActivity.formatDuration(-1L));
        assertEquals("7 марта 2025", NativeTvDetailsActivity.formatReleaseDate("2025-03-07"));
        assertEquals("2025-13-01", NativeTvDetailsActivity.formatReleaseDate("2025-13-01"));
    }

    private static int chosenMode(TvNativePlayerActivity activity, int width, int height, float fps) {
        DisplayModeController controller = new DisplayModeController(activity, new PlayerView(activity), () -> true);
        controller.attachPlayer(new VideoPlayer(width, height, fps));
        new DisplayModeTask(controller, 0).run();
        return activity.getWindow().getAttributes().preferredDisplayModeId;
    }

    /** A ready player whose one selected video track has the given size and frame rate. */
    private static final class VideoPlayer extends SimpleBasePlayer {
        private final State state;

        VideoPlayer(int width, int height, float fps) {
            super(Looper.getMainLooper());
            Format format = new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(width).setHeight(height)
                    .setFrameRate(fps).build();
            Tracks tracks = new Tracks(List.of(new Tracks.Group(new TrackGroup(format), false,
                    new int[] {androidx.media3.common.C.FORMAT_HANDLED}, new boolean[] {true})));
            state = new State.Builder().setAvailableCommands(new Player.Commands.Builder().addAllCommands().build())
                    .setPlaylist(List.of(new MediaItemData.Builder("v").setMediaItem(MediaItem.fromUri("http://v")).setTracks(tracks).build()))
                    .setPlaybackState(Player.STATE_READY).build();
        }

        @Override protected State getState() {
            return state;
        }

        @Override protected ListenableFuture<?> handleRelease() {
            return Futures.immediateVoidFuture();
        }
    }

    private void open(String text, KeyboardInputType type, int maxLength) {
        field.setText(text);
        SoftKeyboardHelper.showKeyboard(host, field, type, maxLength, "Готово", host.getWindow(), value -> Unit.INSTANCE);
        idle();
        keyboard = SoftKeyboardHelper.keyboardDialog;
    }

    /** The first key whose description holds the label (letter keys are described by their letter). */
    private View key(String label) {
        ArrayList<View> found = new ArrayList<>();
        keyboard.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    private View action(KeyAction action) {
        return keyboard.getWindow().getDecorView().findViewWithTag(action);
    }

    private void press(KeyAction action) {
        action(action).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
