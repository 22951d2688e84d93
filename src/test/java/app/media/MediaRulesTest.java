package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.StreamKey;

import dlna.DlnaRenderer;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The rules casting and the whole-file mux rest on: SOAP to the TV, LG detection, HLS/DASH manifests, TS payloads. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
    private static final String BASE = "https://cdn.example/t/master.m3u8";

    @Test
    public void soapArgumentsAreEscapedAndAFaultNamesItsUpnpCode() throws Exception {
        DlnaRenderer tv = DlnaRenderer.start("Гостиная", "Stand-in", 0);
        try {
            DlnaDevice device = new DlnaDevice("Гостиная", tv.controlUrl(), DlnaRenderer.SERVICE, "127.0.0.1");
            assertEquals("DLNA Play: HTTP 500, UPnP 701",
                    assertThrows(IllegalArgumentException.class, () -> DownloadCleanup.invokeSoapActionNoArgs(device, "Play")).getMessage());
            String url = "http://127.0.0.1:9/v.m3u8?a=1&b=<2>";
            DownloadCleanup.playOnRenderer(device, url, "application/x-mpegURL", 3725.5, false, false);
            assertEquals(url, tv.currentUri);
            assertTrue(tv.currentMetadata, tv.currentMetadata.contains("protocolInfo=\"http-get:*:application/x-mpegURL:DLNA.ORG_OP=00;"
                    + "DLNA.ORG_CI=0\" duration=\"01:02:05.500\">http://127.0.0.1:9/v.m3u8?a=1&amp;b=&lt;2&gt;</res>"));
            assertEquals("PLAYING", DownloadCleanup.invokeSoapActionNoArgs(device, "GetTransportInfo").get("CurrentTransportState"));
        } finally {
            tv.stop();
        }
    }

    @Test
    public void lgIsAWholeWordOfTheMakerOrOfTheNameWhenTheMakerIsBlank() {
        assertTrue(new DlnaDevice("TV", "c", "s", "l", "LG Electronics").isLgDevice());
        assertTrue(new DlnaDevice("[LG] webOS TV", "c", "s", "l", " ").isLgDevice());
        assertFalse(new DlnaDevice("LG TV", "c", "s", "l", "Algo").isLgDevice());
        assertFalse(new DlnaDevice("LGTV", "c", "s", "l").isLgDevice());
    }

    @Test
    public void manifestTracksKeepOneEntryPerVariantAndReadDashFrameRates() throws Exception {
        assertEquals("{BANDWIDTH=800000, RESOLUTION=1280x720, CODECS=avc1.4d401f,mp4a.40.2}",
                DownloadCleanup.parseAttributes("#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\"").toString());
        JSONObject hls = DownloadCleanup.parseManifestTracks("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,FRAME-RATE=25,CODECS=\"avc1.4d401f,mp4a.40.2\"\nhd.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\naudio.m3u8\n", false);
        assertEquals("{\"mime\":\"video\\/mp4; codecs=\\\"avc1.4d401f\\\"\",\"height\":720,\"index\":-1,\"width\":1280,\"bitrate\":800000,"
                + "\"framerate\":25}", hls.getJSONArray("video").get(0).toString());
        assertEquals("", hls.getJSONArray("video").getJSONObject(1).getString("mime"));
        assertEquals(2, hls.getJSONArray("audio").length());
        JSONObject dash = DownloadCleanup.parseManifestTracks("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/webm\" frameRate=\"30000/1001\"><Representation codecs=\"vp9\" height=\"720\"/></AdaptationSet>"
                + "<AdaptationSet mimeType=\"audio/webm\"><Representation codecs=\"opus\"/><Representation codecs=\"opus\"/></AdaptationSet>"
                + "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\"><Representation/></AdaptationSet></Period></MPD>", true);
        assertEquals(30000 / 1001.0, dash.getJSONArray("video").getJSONObject(0).getDouble("framerate"), 1e-9);
        JSONArray audio = dash.getJSONArray("audio");
        assertEquals(List.of(0, 0, 1), List.of(audio.getJSONObject(0).getInt("index"), audio.getJSONObject(1).getInt("index"),
                audio.getJSONObject(2).getInt("index")));
        assertEquals("audio/mp4; codecs=\"mp4a.40.2\"", audio.getJSONObject(2).getString("mime"));
    }

    @Test
    public void hlsForTheTvKeepsTheChosenHeightAndAudioAndOfflineKeepsTheDownloadedVariant() {
        String master = "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Русский\",DEFAULT=YES,URI=\"ru/a.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",DEFAULT=NO,AUTOSELECT=NO,URI=\"en/a.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2,RESOLUTION=1920x1080,AUDIO=\"a\"\nhd/v.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=1280x720,AUDIO=\"a\"\nmd/v.m3u8\n"
                + "#EXT-X-I-FRAME-STREAM-INF:URI=\"if.m3u8\"";
        assertEquals("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",URI=\"relay?https://cdn.example/t/en/a.m3u8\","
                + "DEFAULT=YES,AUTOSELECT=YES\n#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=1280x720,AUDIO=\"a\"\nrelay?https://cdn.example/t/md/v.m3u8",
                DownloadCleanup.rewriteHlsPlaylist(master, BASE, new CastSelection(720, 1), url -> "relay?" + url));
        assertEquals("Качество отсутствует в HLS", assertThrows(IllegalArgumentException.class,
                () -> DownloadCleanup.rewriteHlsPlaylist(master, BASE, new CastSelection(480, -1), url -> url)).getMessage());
        assertEquals("Озвучка отсутствует в HLS", assertThrows(IllegalStateException.class,
                () -> DownloadCleanup.rewriteHlsPlaylist(master, BASE, new CastSelection(0, 2), url -> url)).getMessage());
        String offline = DownloadCleanup.filterHlsVariants(master, List.of(new StreamKey(0, 1), new StreamKey(1, 0)));
        assertFalse(offline, offline.contains("hd/v.m3u8") || offline.contains("English"));
        assertTrue(offline, offline.contains("md/v.m3u8") && offline.contains("Русский"));
    }

    @Test
    public void dashForTheTvMergesTemplatesPerRepresentationAndRefusesWhatItCannotServe() throws Exception {
        String mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\"><BaseURL>https://cdn.example/t/</BaseURL><Period>"
                + "<AdaptationSet contentType=\"video\"><SegmentTemplate timescale=\"1000\" media=\"$RepresentationID$/s-$Number%05d$.m4s\"/>"
                + "<Representation id=\"v720\" height=\"720\"><SegmentTemplate timescale=\"90000\" startNumber=\"3\"/></Representation>"
                + "<Representation id=\"v1080\" height=\"1080\"/></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" lang=\"ru\"><Representation id=\"a0\"/></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" lang=\"en\"><Representation id=\"a1\"/></AdaptationSet></Period></MPD>";
        Document out = xml(DownloadCleanup.rewriteDashManifest(mpd, "https://cdn.example/x/manifest.mpd", new CastSelection(720, 1), url -> url));
        assertEquals(2, out.getElementsByTagNameNS("*", "Representation").getLength());
        Element video = (Element) out.getElementsByTagNameNS("*", "Representation").item(0);
        assertEquals("https://cdn.example/t/", video.getFirstChild().getTextContent());
        Element template = (Element) video.getElementsByTagNameNS("*", "SegmentTemplate").item(0);
        assertEquals("https://cdn.example/t/v720/s-$Number%05d$.m4s", template.getAttribute("media"));
        assertEquals(List.of("90000", "3"), List.of(template.getAttribute("timescale"), template.getAttribute("startNumber")));
        assertEquals("a1", ((Element) out.getElementsByTagNameNS("*", "Representation").item(1)).getAttribute("id"));
        assertEquals("Пока поддерживается только DASH VOD", assertThrows(IllegalArgumentException.class, () -> DownloadCleanup
                .rewriteDashManifest(mpd.replace("static", "dynamic"), BASE, new CastSelection(), url -> url)).getMessage());
        assertEquals("Качество отсутствует в периоде DASH", assertThrows(IllegalArgumentException.class, () -> DownloadCleanup
                .rewriteDashManifest(mpd, BASE, new CastSelection(480, -1), url -> url)).getMessage());
    }

    @Test
    public void tsPayloadsSplitAtStartCodesAdtsAcceptsAacLcOnlyAndTimestampsWrapAt33Bits() {
        List<byte[]> units = Mp4Muxer.splitNalUnits(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0, 1, 0x68, (byte) 0xCE, 0, 0, 1, 0x65});
        assertEquals(3, units.size());
        assertArrayEquals(new byte[]{0x67, 0x42}, units.get(0));
        assertArrayEquals(new byte[]{0x65}, units.get(2));
        assertEquals("MP4: нет Annex B NAL", assertThrows(IllegalArgumentException.class, () -> Mp4Muxer.splitNalUnits(new byte[]{1, 2, 3})).getMessage());
        byte[] frame = new byte[20];
        System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, (byte) 0x9F, (byte) 0xFC}, 0, frame, 0, 7);
        assertArrayEquals(new int[]{2, 4, 2, 20, 7}, Mp4Muxer.parseAdtsHeader(0, frame));
        frame[2] = (byte) 0xD0;
        assertEquals("MP4: поддерживается только AAC-LC mono/stereo", assertThrows(IllegalArgumentException.class, () -> Mp4Muxer.parseAdtsHeader(0, frame)).getMessage());
        assertEquals(10, Mp4Muxer.wrapDiff(5, (1L << 33) - 5));
        assertEquals(-10, Mp4Muxer.wrapDiff(0, 10));
    }

    @Test
    public void webmTrackWithHdrMasteringMetadataIsRead() {
        byte[] mastering = el(0x55D0, el(0x55D9, new byte[]{0x40, (byte) 0x8F, 0x40, 0, 0, 0, 0, 0}));
        byte[] video = el(0xE0, el(0xB0, new byte[]{7, (byte) 0x80}), el(0x55B0, el(0x55BA, new byte[]{16}), mastering));
        Track track = DownloadCleanup.INSTANCE.parseWebmTrack(el(0x18538067, el(0x1549A966),
                el(0x1654AE6B, el(0xAE, el(0xD7, new byte[]{1}), el(0x86, "V_VP9".getBytes()), video))));
        assertEquals(1920, track.width);
        assertEquals(Map.of(0x55BAL, 16L), track.colors);
    }

    /** One EBML element: its id's bytes, a one-byte size and the parts. */
    private static byte[] el(int id, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.writeBytes(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) if ((id >>> shift) != 0) out.write(id >>> shift);
        out.write(0x80 | body.size());
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static Document xml(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }
}
