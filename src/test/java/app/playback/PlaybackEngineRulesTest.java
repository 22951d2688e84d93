package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The rules the playback engine rests on: manifest duration, codec choice, resume offer, relay paths, video-domain failover. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackEngineRulesTest {
    private static final String VIDEO_SET = "<AdaptationSet contentType=\"video\"><SegmentTemplate timescale=\"1000\">"
            + "<SegmentTimeline><S t=\"0\" d=\"4000\" r=\"2\"/></SegmentTimeline></SegmentTemplate></AdaptationSet>";
    private static final String AUDIO_SET = "<AdaptationSet contentType=\"audio\"><SegmentTemplate timescale=\"1000\">"
            + "<SegmentTimeline><S t=\"0\" d=\"100000\"/></SegmentTimeline></SegmentTemplate></AdaptationSet>";

    @Test
    public void dashDurationIsTheManifestsWithinThirtyDaysElseTheVideoTimelines() {
        assertEquals(Long.valueOf(5_400_000L), MpdParser.INSTANCE.parseDurationMs("<MPD mediaPresentationDuration=\"PT1H30M\">" + VIDEO_SET));
        assertEquals(Long.valueOf(93_600_500L), MpdParser.INSTANCE.parseDurationMs("<MPD mediaPresentationDuration='P1DT2H0.5S'>"));
        // 31 days is refused: the video timeline (3 x 4 s) decides, the longer audio one does not count.
        assertEquals(Long.valueOf(12_000L), MpdParser.INSTANCE.parseDurationMs("<MPD mediaPresentationDuration=\"P31DT0S\">" + AUDIO_SET + VIDEO_SET));
        assertNull(MpdParser.INSTANCE.parseDurationMs("<MPD mediaPresentationDuration=\"P1D\">" + AUDIO_SET));
    }

    @Test
    public void decoderNamesDecideHardwareAndAv1NeedsAHardwareDecoder() {
        String vp9 = "video/x-vnd.on2.vp9";
        MediaCodecInfo googleFlaggedHw = MediaCodecInfo.newInstance("OMX.google.vp9.decoder", vp9, vp9, null, true, false, false, false, false);
        assertFalse(CodecUtils.isHardwareDecoder(googleFlaggedHw));
        assertEquals("software", CodecUtils.classifyDecoder(googleFlaggedHw));
        assertTrue(CodecUtils.isHardwareDecoder(MediaCodecInfo.newInstance("c2.qti.vp9.decoder", vp9, vp9, null, false, false, false, false, false)));
        assertEquals("unknown", CodecUtils.classifyDecoder(MediaCodecInfo.newInstance("c2.acme.vp9.decoder", vp9, vp9, null, false, false, false, false, false)));

        MediaCodecUtil.clearDecoderInfoCache();
        assertEquals(VideoCodec.H264, CodecUtils.selectCodec(VideoCodec.H264, true, true));
        assertEquals(VideoCodec.VP9, CodecUtils.selectCodec(null, true, true));
        // The device list is read once: start it again with a hardware AV1 decoder.
        ShadowMediaCodecList.reset();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/av01");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.qti.av1.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                        .setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        MediaCodecUtil.clearDecoderInfoCache();
        assertEquals(VideoCodec.AV1, CodecUtils.selectCodec(null, true, true));
        assertEquals(VideoCodec.VP9, CodecUtils.selectCodec(VideoCodec.AV1, true, false));
        MediaCodecUtil.clearDecoderInfoCache();
    }

    private static NativeProgressSyncSnapshot saved(int id, int season, String episode, long positionMs) {
        return new NativeProgressSyncSnapshot(id, "series", season, episode, positionMs, 0L, 0L, null, null, null, false);
    }

    @Test
    public void savedPositionIsOfferedForTheSameTitleMoreThan100SecondsAwayOrAnotherEpisode() {
        PlaybackSession movie = new PlaybackSession("m", 7, "movie", null, null, null, null, null, false, SourceType.ONLINE, false, null, null);
        assertTrue(WatchdogService.needsSkipSegment(saved(7, 0, "", 250_000L), movie, 100_000L));
        assertFalse(WatchdogService.needsSkipSegment(saved(7, 0, "", 200_000L), movie, 100_000L));
        assertFalse(WatchdogService.needsSkipSegment(saved(8, 0, "", 250_000L), movie, 100_000L));
        PlaybackSession episode = new PlaybackSession("e", 7, "series", 2, " Серия 3 ", null, null, null, false, SourceType.ONLINE, false, null, null);
        assertTrue(WatchdogService.needsSkipSegment(saved(7, 1, "Серия 3", 100_000L), episode, 100_000L));
        assertTrue(WatchdogService.needsSkipSegment(saved(7, 2, "Серия 4", 100_000L), episode, 100_000L));
        // An unknown season and the same title up to case and spaces, 50 s away: nothing to offer.
        assertFalse(WatchdogService.needsSkipSegment(saved(7, 0, "СЕРИЯ  3", 150_000L), episode, 100_000L));
    }

    @Test
    public void relayPathsResolveOnlyInsideTheirOwnSessionToHttpHosts() {
        ExternalPlaybackRelay.serverPort = 8123;
        ExternalPlaybackRelay.currentRequest.set(new StreamSession("tok", Collections.emptyList(), null));
        try {
            URI manifest = URI.create("https://cdn.example/v/1/master.m3u8?k=2");
            String proxied = ExternalPlaybackRelay.proxyUrl(manifest, "seg/a.ts?x=1");
            assertTrue(proxied, proxied.startsWith("http://127.0.0.1:8123/s/tok/u/") && proxied.endsWith(".ts"));
            String path = proxied.substring("http://127.0.0.1:8123".length());
            assertEquals("https://cdn.example/v/1/seg/a.ts?x=1&t=5", ExternalPlaybackRelay.resolveRequestUrl(path + "?t=5"));
            assertNull(ExternalPlaybackRelay.resolveRequestUrl(path.replace("/s/tok/", "/s/other/")));
            assertEquals("data:text/plain,x", ExternalPlaybackRelay.proxyUrl(manifest, "data:text/plain,x"));
            assertEquals("ftp://h.example/a.ts", ExternalPlaybackRelay.proxyUrl(manifest, "ftp://h.example/a.ts"));

            String dir = ExternalPlaybackRelay.buildSegmentUrl(manifest, true).substring("http://127.0.0.1:8123".length());
            assertTrue(dir, dir.startsWith("/s/tok/d/") && dir.endsWith("/master.m3u8?k=2"));
            String dirBase = dir.substring(0, dir.lastIndexOf('/') + 1);
            assertEquals("https://cdn.example/v/1/sub/b.ts", ExternalPlaybackRelay.resolveRequestUrl(dirBase + "sub/b.ts"));

            String withUser = android.util.Base64.encodeToString("https://u:p@cdn.example/a.ts".getBytes(StandardCharsets.UTF_8), 11);
            assertNull(ExternalPlaybackRelay.resolveRequestUrl("/s/tok/u/" + withUser + ".ts"));
        } finally {
            ExternalPlaybackRelay.currentRequest.remove();
        }
    }

    @Test
    public void videoDomainCandidatesRotationAndRebuiltUrls() {
        DomainResolver resolver = new DomainResolver(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("http://10.0.0.5:8080", "CDN.example", "b.example", "256.1.1.1"),
                resolver.filterCandidates(Arrays.asList("10.0.0.5:8080/x", "CDN.example", "cdn.example", "https://b.example/path", "a.example", "256.1.1.1"),
                        Collections.singletonList("A.example")));
        resolver.setCurrentDomain$lift_app("B");
        assertEquals(Arrays.asList("c", "d", "a"), resolver.prioritizeCurrent(Arrays.asList("a", "b", "c", "d")));
        resolver.setCurrentDomain$lift_app("z");
        assertEquals(Arrays.asList("a", "b"), resolver.prioritizeCurrent(Arrays.asList("a", "b")));
        assertEquals("http://10.0.0.5:8080/v/1/m.mpd?x=1", DomainResolver.Companion.buildUrl("https://old.example/v/1/m.mpd?x=1", "http://10.0.0.5:8080", null));
        assertEquals("https://new.example:8443/v/1/m.mpd?x=1", DomainResolver.Companion.buildUrl("https://old.example/v/1/m.mpd?x=1", "https://new.example:8443/", null));
    }

    @Test
    public void domainProbeFindsTheFirstDashSegmentAndMarksADomainWhoseSegmentFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved/manifest.mpd")) {
                exchange.getResponseHeaders().add("Location", "/v/1/manifest.mpd");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            boolean localhost = exchange.getRequestHeaders().getFirst("Host").startsWith("localhost");
            byte[] body = path.endsWith(".mpd")
                    ? ("<MPD mediaPresentationDuration=\"PT10S\"><BaseURL>media/</BaseURL><AdaptationSet contentType=\"audio\"><SegmentTemplate media=\"a-$Number$.m4a\"/></AdaptationSet>"
                            + "<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate startNumber=\"3\" media=\"$RepresentationID$/seg-$Number%05d$.m4s\">"
                            + "</SegmentTemplate><Representation id=\"v1\" bandwidth=\"800\"/></AdaptationSet></MPD>").getBytes(StandardCharsets.UTF_8)
                    : new byte[16];
            int status = path.endsWith(".mpd") ? 200 : path.equals("/v/1/media/v1/seg-00003.m4s") && !localhost ? 206 : 404;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            DomainResolver resolver = new DomainResolver(RuntimeEnvironment.getApplication());
            String video = "http://old.example/v/1/manifest.mpd";
            DomainTestResult ok = (DomainTestResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> resolver.testDomain("127.0.0.1:" + port, video, (Continuation) cont));
            assertEquals("http://127.0.0.1:" + port + "/v/1/manifest.mpd", ok.manifestUrl);
            assertEquals("http://127.0.0.1:" + port + "/v/1/media/v1/seg-00003.m4s", ok.firstChunkUrl);
            assertEquals(Long.valueOf(10_000L), ok.manifestDurationMs);
            assertFalse(resolver.isFailed("127.0.0.1:" + port));
            // A manifest redirected to another path resolves its segments against the path it came from.
            DomainTestResult moved = (DomainTestResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> resolver.testDomain("127.0.0.1:" + port, "http://old.example/moved/manifest.mpd", (Continuation) cont));
            assertEquals("http://127.0.0.1:" + port + "/v/1/media/v1/seg-00003.m4s", moved.firstChunkUrl);

            Object failed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> resolver.testDomain("localhost:" + port, video, (Continuation) cont));
            assertNull(failed);
            assertTrue(resolver.isFailed("LOCALHOST:" + port));
        } finally {
            server.stop(0);
        }
    }
}
