package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import app.favorites.DetailsExtras;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.HistoryRemoveOption;
import app.favorites.LocalSyncRepository;
import app.favorites.PlaybackProgressEntity;
import app.favorites.SaveEpisodeProgressTask;
import app.favorites.SoftDeleteStatements;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.Display;
import app.playback.ExternalPlaybackSource;
import app.playback.MovieItem;
import app.playback.SeriesItem;
import app.playback.UnsupportedHdrVariantException;
import app.playback.VideoCodec;
import app.playback.XmlEntityResolver;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * R8 merged several roles under this name. This class holds the one the app's own code needs:
 *
 * <p>{@code new ContentProbe(context)}: the playback progress store of the native players. Resume
 * points live in the playback_progress table of the local sync repository (LocalSyncRepository):
 * a movie under its content id, an episode under its local episode key and, for the title's
 * "continue watching" row, also under the content id. A removed movie row is soft-deleted and its
 * id queued in FavoriteSyncPrefs' pending progress deletes, which the API sync sends. The
 * watched-movie cleanup mode is read from the "lift_playback_completion_preferences" settings.
 *
 * <p>{@code new ContentProbe(context, source)}: the manifest check of an external launch
 * (StreamCheck, ContentActionRunner) and the manifest filter of the external playback relay.
 * validateManifest throws an IOException when the body is not a DASH (MPD root with
 * representations) or HLS (#EXTM3U with at least one URI line) manifest, so the caller moves on to
 * the next candidate. rewrite drops the HDR video variants that the screen or, for the source's
 * codec tier, the decoder (hardware only when the source requires it) cannot show; when only such
 * variants remain it throws UnsupportedHdrVariantException. URLs are left as they are: the relay
 * routes them itself afterwards.
 *
 * <p>The other roles the callers name, {@code (builder, config)} (media source factory),
 * {@code (p2pProxy)} (the P2P PlayerBackend) and the media3-internal ones ({@code (int)}, onEvent,
 * setSessionId), are not written here yet.
 */
public final class ContentProbe {
    private static final String SOURCE = "native_tv_player";

    public final Context appContext;
    public final LocalSyncRepository localRepository;
    /** The checked source of the manifest role; null in the progress store role. */
    public final ExternalPlaybackSource source;

    /** Progress store role. */
    public ContentProbe(Context context) {
        this.appContext = context.getApplicationContext();
        this.localRepository = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(this.appContext);
        this.source = null;
    }

    /** Manifest role: validateManifest and rewrite for the given source. */
    public ContentProbe(Context context, ExternalPlaybackSource source) {
        this.appContext = context.getApplicationContext();
        this.localRepository = null;
        this.source = source;
    }

    /**
     * Throws an IOException unless body is a playable manifest of the expected kind, then runs the
     * HDR filter of rewrite so an unshowable HDR-only manifest fails here too.
     */
    public final void validateManifest(String body, boolean isDash) throws IOException {
        String text = kotlin.text.StringsKt.trimStart(kotlin.text.StringsKt.removePrefix(body, "\uFEFF")).toString();
        if (isDash) {
            Element root = parseMpd(text);
            if (root.getElementsByTagNameNS("*", "Representation").getLength() == 0) {
                throw new IOException("DASH-манифест без Representation");
            }
        } else {
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("Ответ не является HLS-плейлистом");
            }
            boolean hasUri = false;
            for (String line : kotlin.text.StringsKt.lines(text)) {
                String trimmed = kotlin.text.StringsKt.trim(line).toString();
                if (trimmed.length() > 0 && !trimmed.startsWith("#")) {
                    hasUri = true;
                    break;
                }
            }
            if (!hasUri) {
                throw new IOException("HLS-плейлист без потоков");
            }
        }
        rewrite(body, isDash);
    }

    /**
     * The manifest without the HDR video variants this device cannot show; the body itself when
     * nothing is dropped. Only HDR variants are ever dropped, and never all of them silently.
     */
    public final String rewrite(String body, boolean isDash) throws IOException {
        if (hdrPlayable()) {
            return body;
        }
        if (!isDash) {
            // A master playlist names each variant in an EXT-X-STREAM-INF tag followed by its URI.
            List<String> lines = kotlin.text.StringsKt.lines(body);
            ArrayList<String> kept = new ArrayList<>();
            int variants = 0;
            int dropped = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variants++;
                    if (kotlin.text.StringsKt.contains(line, "VIDEO-RANGE=PQ", false) || kotlin.text.StringsKt.contains(line, "VIDEO-RANGE=HLG", false)) {
                        dropped++;
                        // The tag and the URI line after it go together.
                        while (i + 1 < lines.size() && kotlin.text.StringsKt.isBlank(lines.get(i + 1))) {
                            i++;
                        }
                        if (i + 1 < lines.size() && !lines.get(i + 1).startsWith("#")) {
                            i++;
                        }
                        continue;
                    }
                }
                kept.add(line);
            }
            if (dropped == 0) {
                return body;
            }
            if (dropped == variants) {
                throw new UnsupportedHdrVariantException();
            }
            return kotlin.collections.CollectionsKt.joinToString(kept, "\n", "", "", -1, "...", null);
        }
        Element root = parseMpd(body);
        int videos = 0;
        ArrayList<Element> dropped = new ArrayList<>();
        NodeList sets = root.getElementsByTagNameNS("*", "AdaptationSet");
        for (int i = 0; i < sets.getLength(); i++) {
            Element set = (Element) sets.item(i);
            // A video set by its contentType or mimeType, or a height on the set or a representation
            // (as app.cache.util.CollectionUtils.contentTypeOf guesses, which stays out of the build).
            List<Element> representations = childrenNamed(set, "Representation");
            String type = set.getAttribute("contentType").length() > 0 ? set.getAttribute("contentType") : set.getAttribute("mimeType");
            if (!type.startsWith("video") && !(type.length() == 0 && (set.hasAttribute("height") || (!representations.isEmpty() && representations.get(0).hasAttribute("height"))))) {
                continue;
            }
            for (Element representation : representations) {
                videos++;
                if (isHdr(representation, set)) {
                    dropped.add(representation);
                }
            }
        }
        if (dropped.isEmpty()) {
            return body;
        }
        if (dropped.size() == videos) {
            throw new UnsupportedHdrVariantException();
        }
        for (Element representation : dropped) {
            representation.getParentNode().removeChild(representation);
        }
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root.getOwnerDocument()), new StreamResult(writer));
            return writer.toString();
        } catch (Exception failure) {
            throw new IOException(failure);
        }
    }

    private static Element parseMpd(String text) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlEntityResolver(4));
            Element root = builder.parse(new InputSource(new StringReader(kotlin.text.StringsKt.trimStart(kotlin.text.StringsKt.removePrefix(text, "\uFEFF")).toString()))).getDocumentElement();
            if (!"MPD".equals(root.getLocalName()) && !"MPD".equals(root.getTagName())) {
                throw new IOException("Ответ не является DASH-манифестом");
            }
            return root;
        } catch (IOException failure) {
            throw failure;
        } catch (Exception failure) {
            throw new IOException("Некорректный DASH-манифест", failure);
        }
    }

    /**
     * HDR by the codec string (VP9 profile 2 or AV1 with a PQ/HLG transfer, HEVC Main10, Dolby
     * Vision) or by a TransferCharacteristics property of 16 (PQ) or 18 (HLG).
     */
    private static boolean isHdr(Element representation, Element set) {
        String codecs = representation.getAttribute("codecs").length() > 0 ? representation.getAttribute("codecs") : set.getAttribute("codecs");
        String[] parts = codecs.split("\\.");
        if (codecs.startsWith("dvh1") || codecs.startsWith("dvhe") || codecs.startsWith("hev1.2") || codecs.startsWith("hvc1.2")) {
            return true;
        }
        if ((codecs.startsWith("vp09") && parts.length > 6 && parts[1].equals("02")) && (parts[6].equals("16") || parts[6].equals("18"))) {
            return true;
        }
        if (codecs.startsWith("av01") && parts.length > 7 && (parts[7].equals("16") || parts[7].equals("18"))) {
            return true;
        }
        for (Element level : new Element[]{set, representation}) {
            for (String name : new String[]{"EssentialProperty", "SupplementalProperty"}) {
                for (Element property : childrenNamed(level, name)) {
                    if (property.getAttribute("schemeIdUri").endsWith(":TransferCharacteristics")
                            && (property.getAttribute("value").equals("16") || property.getAttribute("value").equals("18"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Child elements by local or tag name
    private static List<Element> childrenNamed(Element element, String name) {
        ArrayList<Element> children = new ArrayList<>();
        for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name.equals(node.getLocalName()) || name.equals(((Element) node).getTagName()))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * The default display reports an HDR type and a decoder of the source's codec (a hardware one
     * when the source requires hardware video) has a 10-bit HDR profile.
     */
    private boolean hdrPlayable() {
        DisplayManager displays = this.appContext.getSystemService(DisplayManager.class);
        Display display = displays != null ? displays.getDisplay(Display.DEFAULT_DISPLAY) : null;
        Display.HdrCapabilities capabilities = display != null ? display.getHdrCapabilities() : null;
        if (capabilities == null || capabilities.getSupportedHdrTypes().length == 0) {
            return false;
        }
        VideoCodec tier = this.source != null ? this.source.tier : VideoCodec.H264;
        String mime = tier == VideoCodec.AV1 ? "video/av01" : tier == VideoCodec.VP9 ? "video/x-vnd.on2.vp9" : "video/hevc";
        int hdrProfile = tier == VideoCodec.AV1 ? MediaCodecInfo.CodecProfileLevel.AV1ProfileMain10HDR10
                : tier == VideoCodec.VP9 ? MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR : MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || (this.source != null && this.source.requireHardwareVideo && !info.isHardwareAccelerated())) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                    if (level.profile == hdrProfile) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The cleanup mode chosen in the settings. The v2 name wins; without it the v1 flag gives
     * REMOVE_BOTH (its default) or KEEP_BOTH, and an unknown name keeps REMOVE_BOTH.
     */
    public final HistoryRemoveOption historyOption() {
        SharedPreferences prefs = this.appContext.getSharedPreferences("lift_playback_completion_preferences", 0);
        String name = prefs.getString("watched_movie_cleanup_mode_v2", null);
        if (name == null) {
            return prefs.getBoolean("remove_watched_movie_history_and_progress_v1", true) ? HistoryRemoveOption.REMOVE_BOTH : HistoryRemoveOption.KEEP_BOTH;
        }
        for (HistoryRemoveOption option : HistoryRemoveOption.values()) {
            if (option.name().equals(name)) {
                return option;
            }
        }
        return HistoryRemoveOption.REMOVE_BOTH;
    }

    /**
     * The stored resume point of one episode: the exact episode row first, else the title row when
     * it is a series row of the same season and episode. Ids or seasons of 0 or below and a blank
     * episode give null.
     */
    public final SeriesItem findSeries(String episode, int id, int season) {
        if (id <= 0 || season <= 0) {
            return null;
        }
        String name = kotlin.text.StringsKt.trim(episode).toString();
        if (kotlin.text.StringsKt.isBlank(name)) {
            return null;
        }
        String contentId = String.valueOf(id);
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(LocalSyncRepository.buildLocalEpisodeKey(season, contentId, name));
        if (entity == null) {
            entity = this.localRepository.dao.findByProgressKey(contentId);
            if (entity == null || !Objects.equals(entity.kind, "series") || entity.season == null || entity.season.intValue() != season
                    || entity.episode == null || !kotlin.text.StringsKt.trim(entity.episode).toString().equals(name)) {
                return null;
            }
        }
        JSONObject payload = LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson);
        return new SeriesItem(season, name, entity.positionMs, LocalSyncRepository.optNonBlankString("audioTitle", payload),
                readAudioTrack(payload), LocalSyncRepository.optNonBlankString("subtitleLabel", payload), payload.optBoolean("subtitlesDisabled", false));
    }

    /** The stored resume point of a movie: its content row, when that is a movie row. */
    public final MovieItem findMovie(int id) {
        if (id <= 0) {
            return null;
        }
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(String.valueOf(id));
        if (entity == null || !Objects.equals(entity.kind, "movie")) {
            return null;
        }
        JSONObject payload = LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson);
        return new MovieItem(entity.positionMs, LocalSyncRepository.optNonBlankString("audioTitle", payload),
                readAudioTrack(payload), LocalSyncRepository.optNonBlankString("subtitleLabel", payload), payload.optBoolean("subtitlesDisabled", false));
    }

    /**
     * Whether the title's own progress row (a movie, or a series' last episode) counts as watched:
     * its stored watched flag, else LocalSyncRepository's duration check. No row gives false.
     */
    public final boolean isWatched(int id) {
        if (id <= 0) {
            return false;
        }
        PlaybackProgressEntity entity = this.localRepository.dao.findByProgressKey(String.valueOf(id));
        if (entity == null) {
            return false;
        }
        return LocalSyncRepository.parseJsonObjectOrEmpty(entity.payloadJson).optBoolean("watched",
                this.localRepository.isCompletedByDuration(entity.positionMs, entity.durationMs));
    }

    /**
     * The title-level resume state (a movie, or the series' last episode with its audio and
     * subtitle choices), as LocalSyncRepository.getPlaybackSettings reads it.
     */
    public final DetailsExtras playbackSettings(int id) {
        return this.localRepository.getPlaybackSettings(id);
    }

    /** A negative or absent track is null, as LocalSyncRepository.getPlaybackSettings reads it. */
    private static Integer readAudioTrack(JSONObject payload) {
        if (!payload.has("audioTrack") || payload.isNull("audioTrack")) {
            return null;
        }
        int track = payload.optInt("audioTrack");
        return track < 0 ? null : Integer.valueOf(track);
    }

    /**
     * Soft-deletes the movie's progress row and queues its id for deletion on the server. False
     * when either step fails.
     */
    public final boolean removeCompletedEntry(int id) {
        try {
            androidx.room.util.DBUtil.performBlocking(this.localRepository.dao.database, false, true,
                    new SoftDeleteStatements(System.currentTimeMillis(), String.valueOf(id), 3));
            return FavoriteSyncPrefs.INSTANCE.addPendingProgressDelete(this.appContext, id);
        } catch (Throwable failure) {
            return false;
        }
    }

    /** A new resume point cancels a queued server delete of the same id. */
    public final void clearPendingState(int id) {
        FavoriteSyncPrefs.INSTANCE.removePendingProgressDelete(this.appContext, id);
    }

    public final void applyMoviePlayback(int id, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        try {
            long now = System.currentTimeMillis();
            String contentId = String.valueOf(id);
            JSONObject payload = buildPayload(contentId, "movie", positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, now);
            // 0x34: no content type, season or episode for a movie row.
            this.localRepository.dao.insertProgress(new PlaybackProgressEntity(contentId, contentId, null, "movie", null, null, positionMs, durationMs, payload.toString(), now, SOURCE, 0x34));
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /**
     * Writes the episode row and, with updateTitleRow, the title's own row (SaveEpisodeProgressTask
     * does both in one transaction).
     */
    public final void applySeriesPlayback(int id, int season, String episode, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, boolean updateTitleRow) {
        try {
            long now = System.currentTimeMillis();
            String contentId = String.valueOf(id);
            String name = kotlin.text.StringsKt.trim(episode).toString();
            JSONObject payload = buildPayload(contentId, "series", positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, now)
                    .put("season", season).put("episode", name);
            this.localRepository.database.runInTransaction(new SaveEpisodeProgressTask(updateTitleRow, this.localRepository, contentId, contentId, season, name,
                    positionMs, durationMs, payload, now, LocalSyncRepository.buildLocalEpisodeKey(season, contentId, name)));
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /** Call form with a defaults mask: bit 0x200 leaves updateTitleRow at its default, true. */
    public static void saveProgress(ContentProbe probe, int id, int season, String episode, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, int defaults) {
        probe.applySeriesPlayback(id, season, episode, positionMs, durationMs, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled, true);
    }

    // Field names as the readers use them (WatchHistoryRepository, ImportWatchProgressTask,
    // LocalSyncRepository.getPlaybackSettings): milliseconds plus the seconds form.
    private static JSONObject buildPayload(String contentId, String kind, long positionMs, long durationMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, long now) throws org.json.JSONException {
        JSONObject payload = new JSONObject()
                .put("contentId", contentId)
                .put("kind", kind)
                .put("positionMs", positionMs)
                .put("durationMs", durationMs)
                .put("position", positionMs / 1000.0d)
                .put("duration", durationMs / 1000.0d)
                .put("audioTitle", audioTitle == null ? JSONObject.NULL : audioTitle)
                .put("audioTrack", audioTrack == null ? JSONObject.NULL : audioTrack)
                .put("subtitleLabel", subtitleLabel == null ? JSONObject.NULL : subtitleLabel)
                .put("subtitlesDisabled", subtitlesDisabled);
        return LocalSyncRepository.withLocalSyncMetadata(now, SOURCE, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
