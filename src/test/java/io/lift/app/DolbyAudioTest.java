package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.dash.manifest.Representation;

import api.ApiStub;
import app.playback.CodecInfoFilter;
import app.playback.PlaybackController;
import app.playback.PlayerEngineKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With AC-3 passthrough preferred (the TV player's audio output mode 4), the player's DASH data source hands a
 * CDN manifest to the Dolby server, which moves its 5.1 Opus audio to AC-3 served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DolbyAudioTest {
    private ApiStub stub;
    private PlaybackController engine;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        // Only its CDN is used here (the manifest and the audio header): any free port does.
        stub = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), 0);
        // The engine as PlaybackHostController builds it, over a plain HTTP upstream.
        engine = new PlaybackController(RuntimeEnvironment.getApplication(), false, false, false, false, 0, false, true, false,
                (a, b, c) -> kotlin.Unit.INSTANCE, a -> kotlin.Unit.INSTANCE, (a, b) -> kotlin.Unit.INSTANCE,
                true, false, false, new DefaultHttpDataSource.Factory());
        PlayerEngineKt.setPassthroughPreferred(engine, true);
    }

    @After
    public void stop() {
        if (engine != null && engine.dolbyServer != null) engine.dolbyServer.close();
        if (engine != null) engine.player.release();
        if (stub != null) stub.stop();
    }

    @Test
    public void opus51AudioBecomesAc3FromTheLocalServer() throws Exception {
        String manifestUrl = stub.baseUrl() + "/media/5001/manifest.mpd";
        byte[] rewritten = read(new DataSpec(Uri.parse(manifestUrl)));
        assertEquals("Dolby Server: готов · аудиодорожек 1; видео без изменений", engine.dolbyServer.status);
        assertTrue(stub.requests.toString(), stub.requests.contains("GET /media/5001/audio_init.webm"));

        DashManifest manifest = new DashManifestParser().parse(Uri.parse(manifestUrl), new ByteArrayInputStream(rewritten));
        AdaptationSet video = manifest.getPeriod(0).adaptationSets.get(0);
        assertEquals("video/x-vnd.on2.vp9", video.representations.get(0).format.sampleMimeType);
        Representation audio = manifest.getPeriod(0).adaptationSets.get(1).representations.get(0);
        assertEquals("audio/ac3", audio.format.sampleMimeType);
        assertEquals(6, audio.format.channelCount);
        // Two 2 s segments on the 48 kHz timeline, cut at whole 1536-sample AC-3 frames.
        DashSegmentIndex index = audio.getIndex();
        assertEquals(2, index.getSegmentCount(manifest.getPeriodDurationUs(0)));
        assertEquals(96768L * 1_000_000L / 48000L, index.getTimeUs(index.getFirstSegmentNum() + 1));
        String init = audio.getInitializationUri().resolveUriString(manifestUrl);
        assertTrue(init, init.startsWith(engine.dolbyServer.getUrl() + "/") && init.endsWith("/init.mp4"));

        // The player's data source takes the server's own URLs straight to it: an MP4 header for the AC-3 track.
        byte[] header = read(new DataSpec(Uri.parse(init)));
        assertEquals("ftyp", new String(header, 4, 4, StandardCharsets.US_ASCII));
    }

    /** A manifest can be rewritten only read whole: a ranged request for it fails instead of serving a part. */
    @Test
    public void rangedManifestRequestIsRefused() throws Exception {
        DataSource source = new CodecInfoFilter(engine).createDataSource();
        try {
            source.open(new DataSpec.Builder().setUri(stub.baseUrl() + "/media/5001/manifest.mpd").setPosition(100).build());
            throw new AssertionError("opened");
        } catch (IllegalArgumentException expected) {
            assertEquals("Dolby Server: ranged manifest unsupported", expected.getMessage());
        } finally {
            source.close();
        }
    }

    private byte[] read(DataSpec spec) throws Exception {
        DataSource source = new CodecInfoFilter(engine).createDataSource();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            source.open(spec);
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) out.write(buffer, 0, n);
        } finally {
            source.close();
        }
        return out.toByteArray();
    }
}
