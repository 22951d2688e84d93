package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.playback.NativeAudioTrackUi;
import app.playback.NativePlayerLaunchParams;
import app.playback.TrackLabels;
import io.lift.app.player.tv.TvNativePlayerActivity;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules between the screens and the players: the launch extras, the stream kinds, the audio-track menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayerGlueRulesTest {
    private static NativePlayerLaunchParams launchedAs(int playlist, Integer season, String episode, String torrent, String server, String local) {
        Context context = RuntimeEnvironment.getApplication();
        NativePlayerLaunchParams params = new NativePlayerLaunchParams(playlist, "https://api.example", season, episode, torrent, "", "", server, null, local);
        return PlayerUtils.readPlaybackInfo(PlayerUtils.createPlaybackIntent(context, TvNativePlayerActivity.class, params));
    }

    private static NativeAudioTrackUi track(int manifestIndex, String label, Integer playlistIndex, int channels, boolean torrent) {
        return new NativeAudioTrackUi(0, manifestIndex, manifestIndex, label, playlistIndex, channels, false, torrent);
    }

    @Test
    public void launchExtrasRoundTripAndInvalidLaunchesAreRefused() {
        NativePlayerLaunchParams read = launchedAs(12, 2, "5", null, null, null);
        assertEquals(12, read.playlistId);
        assertEquals("https://api.example", read.apiBaseUrl);
        assertEquals(Integer.valueOf(2), read.startSeason);
        assertEquals("5", read.startEpisode);
        NativePlayerLaunchParams unset = launchedAs(12, 0, " ", null, null, null);
        assertNull(unset.startSeason);
        assertNull(unset.startEpisode);
        assertNull(launchedAs(0, null, null, null, null, null));
        // A torrent stream without a chosen server must come from this device's engine.
        assertNull(launchedAs(12, null, null, "http://10.0.0.9:8090/stream?f=1", null, null));
        assertNotNull(launchedAs(12, null, null, "http://10.0.0.9:8090/stream?f=1", "srv1", null));
        assertNotNull(launchedAs(12, null, null, "http://127.0.0.1:8090/stream?f=1", null, null));
        // An offline file needs no playlist but must be a content: URI and no torrent.
        assertNotNull(launchedAs(0, null, null, null, null, "content://downloads/1"));
        assertNull(launchedAs(0, null, null, null, null, "file:///sdcard/a.mp4"));
        assertNull(launchedAs(12, null, null, "http://127.0.0.1:8090/stream", null, "content://downloads/1"));
    }

    @Test
    public void dashIsKnownByItsDeclaredTypeOrPathAndOnlyHttpHostsAreSupported() {
        assertTrue(PlayerUtils.isDashUrl("https://h.example/v/manifest.MPD?sig=1", null));
        assertTrue(PlayerUtils.isDashUrl("https://h.example/v/play", "application/dash+xml"));
        assertFalse(PlayerUtils.isDashUrl("https://h.example/v/play?f=a.mpd", "hls"));
        assertTrue(PlayerUtils.isSupportedStreamUrl("https://h.example/v/a.mpd", null, null));
        assertFalse(PlayerUtils.isSupportedStreamUrl("ftp://h.example/v/a.mpd", "mpd", null));
        assertFalse(PlayerUtils.isSupportedStreamUrl("https:///v/a.mpd", "mpd", null));
    }

    @Test
    public void audioTrackLabelsPreferTheCustomNameAndMarkSurroundOnce() {
        List<String> names = Arrays.asList("Дубляж", " ");
        List<Integer> noOrder = Collections.emptyList();
        assertEquals("Дубляж - 5.1", TrackLabels.trackLabel(track(0, " English ", 0, 6, false), names, noOrder));
        assertEquals("English - 7.1", TrackLabels.trackLabel(track(1, " English ", 1, 8, false), names, noOrder));
        assertEquals("Original 5.1", TrackLabels.trackLabel(track(3, "Original 5.1", null, 6, false), names, noOrder));
        assertEquals("Озвучка 3", TrackLabels.trackLabel(track(2, " ", 7, 2, false), names, noOrder));
        assertEquals(" raw ", TrackLabels.trackLabel(track(0, " raw ", 0, 6, true), names, noOrder));
        // The first candidate of the right shape decides.
        assertEquals(Integer.valueOf(2), TrackLabels.parseChannelCount(null, " ", "rus", "aac2", "ac3-5.1"));
        assertEquals(Integer.valueOf(3), TrackLabels.parseChannelCount("ac3-5.1"));
    }

    @Test
    public void audioTracksSortByThePlaylistOrderAndHiddenOnesStayOutOfTheMenu() {
        List<Integer> order = Arrays.asList(2, -1, 0);
        assertEquals(2, TrackLabels.sortIndex(track(0, "a", 0, 2, false), order));
        assertEquals(1, TrackLabels.sortIndex(track(4, "b", 1, 2, false), order));
        assertEquals(Integer.MAX_VALUE, TrackLabels.sortIndex(track(5, "c", 5, 2, false), order));
        assertEquals(4, TrackLabels.sortIndex(track(4, "d", null, 2, false), order));
        assertEquals(7, TrackLabels.sortIndex(track(7, "e", 0, 2, true), order));

        List<Boolean> visible = Arrays.asList(true, false);
        assertFalse(TrackLabels.isTrackVisible(track(0, "a", 1, 2, false), visible, order));
        assertTrue(TrackLabels.isTrackVisible(track(0, "a", 0, 2, false), visible, order));
        assertTrue(TrackLabels.isTrackVisible(track(0, "a", 2, 2, false), visible, order));
        assertTrue(TrackLabels.isTrackVisible(track(0, "a", 1, 2, true), visible, order));
    }
}
