package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import androidx.media3.common.MediaItem;
import app.cache.ItemQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerPreferencesTest {
    @Test
    public void trackChoicesAreKeptPerTitle() {
        PlayerPreferences prefs = new PlayerPreferences(RuntimeEnvironment.getApplication());
        prefs.saveFranchiseSettings(42, new NativePlayerTrackPrefs(3, "Дубляж", "English", true));
        NativePlayerTrackPrefs loaded = new PlayerPreferences(RuntimeEnvironment.getApplication()).loadFranchiseSettings(42);
        assertEquals("Дубляж", loaded.audioTitle);
        assertEquals(Integer.valueOf(3), loaded.audioManifestTrackIndex);
        assertEquals("English", loaded.subtitleLabel);
        assertTrue(loaded.subtitlesDisabled);
        NativePlayerTrackPrefs other = prefs.loadFranchiseSettings(43);
        assertNull(other.audioTitle);
        assertFalse(other.subtitlesDisabled);
    }

    @Test
    public void playbackSettingsRoundTripWithBounds() {
        PlayerPreferences prefs = new PlayerPreferences(RuntimeEnvironment.getApplication());
        PlayerGlobalPreferences old = prefs.loadPlaybackSettings();
        prefs.savePlaybackSettings(PlayerGlobalPreferences.copy(old, 30000L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 9.0F, false, false, null, 125829118));
        PlayerGlobalPreferences loaded = prefs.loadPlaybackSettings();
        assertEquals(30000L, loaded.seekBackStepMs);
        assertEquals(3.0F, loaded.playbackSpeed, 0.0F);
    }

    @Test
    public void segmentUrlsResolveToTheirVideoKey() {
        ItemQueue queue = new ItemQueue(1);
        queue.enqueue(new MediaItem.Builder().setMediaId("77").setUri(Uri.parse("https://cdn.test/v/ch1/777.mp4/master.m3u8")).build());
        assertEquals("77", queue.resolveKey("https://cdn2.test/v/ch1/777.mp4/seg-3-v1080.ts"));
        assertNull(queue.resolveKey("https://cdn.test/v/ch2/778.mp4/seg-3-v1080.ts"));
    }
}
