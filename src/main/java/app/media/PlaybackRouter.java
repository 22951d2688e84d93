/*
 * Turns playback requests carried in Android Intents into updated Intents, and publishes the
 * matching control state to a web cast server. loadFranchise loads the episode playlist and caches
 * it under a key built from the intent. loadManifest parses and caches stream manifests into
 * quality and audio choices, and findEpisode locates the current item in the playlist.
 * resolvePlaybackIntent combines these to apply one command: pick an episode, a source, a fallback
 * stream, a quality or an audio track, checked against TV capability flags. updateWebState and
 * selectSubtitle hold the last published JSON in state and bump revision each time they publish.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.cache.util.CollectionUtils;
import app.helpers.LiftHelpers;
import app.player.PlayerUtils;
import app.task.HashUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not synchronized; blocking work runs on the calling thread through blockOn, so callers must keep
 * these methods off the main thread and avoid calling them concurrently.
 */
public final class PlaybackRouter {
    public final Context context;
    // parsed manifests keyed by stream URL, at most 12 entries
    public final LinkedHashMap streamCache;
    /**
     * Playlist last loaded by loadFranchise; only replaced when the cache key changes.
     */
    public FranchiseCatalog playlist;
    /**
     * Incremented before every publish to a WebCastServer, so each published JSON carries a
     * strictly larger revision than the one before.
     */
    public long revision;
    /**
     * Last JSON published by updateWebState, later edited in place by selectSubtitle; empty until
     * updateWebState first succeeds.
     */
    public JSONObject state;
    /**
     * Starts empty; any real key contains "|", so the first call with a positive playlist id
     * always loads.
     */
    public String cacheKey;

    public PlaybackRouter(Context ctx) {
        context = ctx;
        cacheKey = "";
        streamCache = new LinkedHashMap();
        state = new JSONObject();
    }

    public final LinkedHashMap getCache() {
        return streamCache;
    }

    /**
     * Serializes choices as [{"value": v, "title": t}], the shape the web state uses for qualities
     * and audios.
     */
    public static JSONArray tracksToJson(List tracks) throws JSONException {
        JSONArray arr = new JSONArray();
        for (CastChoice t : (List<CastChoice>) tracks) {
            arr.put(new JSONObject().put("value", t.value).put("title", t.title));
        }
        return arr;
    }

    /**
     * Returns null without loading when the intent has no positive franchise_playlist id. The
     * cache key joins id, API string and offline flag, so id 5 with no API online gives
     * "5|null|false". Any change to those three reloads the playlist and empties streamCache,
     * because cached manifests belong to the previous playlist.
     */
    public final FranchiseCatalog loadFranchise(Intent intent) {
        int id = intent.getIntExtra("franchise_playlist", 0);
        if (id <= 0) return null;
        boolean offline = intent.getBooleanExtra("offline_cast", false);
        String key = id + "|" + intent.getStringExtra("franchise_api") + "|" + offline;
        if (!Intrinsics.areEqual(key, cacheKey)) {
            Context ctx = context;
            FranchiseCatalog loaded;
            // Offline playlists are built locally from CastSources; online ones are fetched by
            // running StreamListLoader to completion on this thread.
            if (offline) {
                loaded = sources.CastSources.buildOfflinePlaylist(ctx, id);
            } else {
                String api = intent.getStringExtra("franchise_api");
                if (api == null) api = "";
                StreamListLoader loader = new StreamListLoader(id, ctx, api, null);
                loaded = (FranchiseCatalog) blockOn(loader);
            }
            playlist = loaded;
            cacheKey = key;
            // Cleared after the new playlist is stored, so manifests parsed for another playlist
            // are never reused.
            streamCache.clear();
        }
        return playlist;
    }

    /**
     * Applies one command to a copy of the request and returns the copy; the request itself is not
     * modified. body is the command argument parsed as an int, support is a JSON object of TV
     * capability flags where -1 marks a rejected stream, quality or audio. Any unknown command
     * just revalidates the current selection. Every failure throws IllegalStateException or
     * IllegalArgumentException with a user-facing message, so callers can show the message
     * directly.
     */
    public final Intent resolvePlaybackIntent(Intent request, String command, String body, String support)
            throws androidx.media3.common.ParserException, InterruptedIOException, UnsupportedEncodingException, androidx.media3.datasource.DataSourceException, androidx.media3.datasource.cache.Cache.CacheException {
        Intrinsics.checkNotNullParameter(request, "r");
        Intrinsics.checkNotNullParameter(support, "support");
        Intent resolved = new Intent(request);
        // Null when body is not a number; commands that need an argument check for null further
        // down.
        Integer extra = StringsKt.toIntOrNull(body);
        List urls = request.getStringArrayListExtra("source_urls");
        if (urls == null) urls = EmptyList.INSTANCE;
        List types = request.getStringArrayListExtra("source_types");
        if (types == null) types = EmptyList.INSTANCE;
        List labels = request.getStringArrayListExtra("source_labels");
        if (labels == null) labels = EmptyList.INSTANCE;
        List audioNames = request.getStringArrayListExtra("audio_names");
        if (audioNames == null) audioNames = EmptyList.INSTANCE;
        // -1 when the current url is not in source_urls; later lookups with -1 through getOrNull
        // return null.
        int sourceIndex = urls.indexOf(request.getStringExtra("url"));
        Object capsResult;
        // Malformed or missing capability JSON falls back to an empty object, where every optInt
        // returns 0, so nothing is treated as rejected.
        try {
            capsResult = new JSONObject(support);
        } catch (Throwable e) {
            capsResult = kotlin.ResultKt.createFailure(e);
        }
        JSONObject caps = new JSONObject();
        if (capsResult instanceof kotlin.Result.Failure) capsResult = caps;
        caps = (JSONObject) capsResult;
        // Episode commands move through the playlist and replace all per-source lists with those
        // of the new episode.
        if (CollectionsKt.listOf("episode", "next", "previous").contains(command)) {
            FranchiseCatalog playlist = loadFranchise(request);
            if (playlist == null) {
                throw new IllegalStateException("Нет списка серий");
            }
            CastEpisodeSource episode = findEpisode(request);
            List items = playlist.items;
            Intrinsics.checkNotNullParameter(items, "<this>");
            // -1 if the current episode is not found, so "next" then lands on item 0 and
            // "previous" on -2, which getOrNull turns into the missing-episode error.
            int target = items.indexOf(episode);
            if (command.equals("next")) target++;
            else if (command.equals("previous")) target--;
            else if (extra != null) target = extra;
            else target = -1;

            CastEpisodeSource next = (CastEpisodeSource) kotlin.collections.CollectionsKt.getOrNull(items, target);
            if (next == null) {
                throw new IllegalStateException("Серия отсутствует");
            }
            // Keeps the same source label across episodes: if the current source is labelled "B"
            // and the next episode's formats are ["A", "B"], sourceIndex becomes 1; with no match
            // it falls back to 0.
            String chosenDomain = (String) kotlin.collections.CollectionsKt.getOrNull(labels, sourceIndex);
            labels = next.formats;
            Integer idx = labels.indexOf(chosenDomain);
            if (idx < 0) idx = null;
            sourceIndex = idx != null ? idx : 0;
            Integer season = next.season;
            // A missing season is stored as Integer.MIN_VALUE, the same sentinel findEpisode reads
            // back.
            resolved.putExtra("selected_season", season != null ? season.intValue() : Integer.MIN_VALUE)
                    .putExtra("selected_episode", next.episode)
                    .putStringArrayListExtra("video_domains", new ArrayList(playlist.videoDomains))
                    .putStringArrayListExtra("video_domains_reserve", new ArrayList(playlist.videoDomainsReserve))
                    .putExtra("progress_franchise", playlist.franchiseId)
                    .putExtra("web_subtitle", -1)
                    .putStringArrayListExtra("source_urls", next.urls)
                    .putStringArrayListExtra("source_types", next.types)
                    .putStringArrayListExtra("source_labels", next.formats)
                    .putStringArrayListExtra("audio_names", next.audioNames);
            Object lock = ProgressReporter.lock;
            // Blocks for the resume position of the new episode; the coroutine receives the
            // already updated resolved intent.
            resolved.putExtra("resume_seconds", ((Number) blockOn(
                    (scope, cont) -> IntentWorkCoroutineKt.IntentWorkCoroutine(resolved, context, (kotlin.coroutines.Continuation) cont))).longValue());
            urls = next.urls;
            types = next.types;
            audioNames = next.audioNames;
        } else if (command.equals("source")) {
            // Without a numeric body the index is -1, which fails later as a missing stream.
            sourceIndex = extra != null ? extra : -1;
            String sourceKey = "s" + sourceIndex;
            // Rejects a source the TV has flagged with -1 under "s" plus its index, for example
            // "s2" for source 2.
            if (caps.optInt(sourceKey, 0) == -1) {
                throw new IllegalArgumentException("Этот поток не поддерживается браузером ТВ");
            }
        } else if (command.equals("fallback")) {
            // first non-DASH stream that the TV has not rejected
            Object match;
            // Scans indexes in order and keeps the first one that is not DASH and not flagged -1
            // in caps; for example, with DASH at 0 and a flagged stream at 1, index 2 is chosen.
            Iterator<Integer> iter = CollectionsKt.getIndices(urls).iterator();
            while (true) {
                if (iter.hasNext()) {
                    match = iter.next();
                    int i = ((Number) match).intValue();
                    String url = (String) urls.get(i);
                    boolean isDash = PlayerUtils.isDashUrl(url, (String) kotlin.collections.CollectionsKt.getOrNull(types, i));
                    if (!isDash && caps.optInt("s" + i, 0) != -1) {
                        break;
                    }
                    continue;
                }
                match = null;
                break;
            }
            Integer fallback = (Integer) match;
            if (fallback == null) {
                throw new IllegalStateException("Нет совместимого H.264-потока");
            }
            int fallbackIndex = fallback;
            // Falling back to the stream that is already playing would change nothing, so this
            // case throws instead.
            if (sourceIndex == fallbackIndex) {
                throw new IllegalArgumentException("Совместимый поток тоже не воспроизводится");
            }
            sourceIndex = fallbackIndex;
        }
        // All commands meet here: the chosen index must address an existing URL, and the stream
        // must pass the same support check updateWebState uses to list sources.
        String url = (String) kotlin.collections.CollectionsKt.getOrNull(urls, sourceIndex);
        if (url == null) {
            throw new IllegalStateException("Поток отсутствует");
        }
        String streamType = (String) kotlin.collections.CollectionsKt.getOrNull(types, sourceIndex);
        String streamLabel = (String) kotlin.collections.CollectionsKt.getOrNull(labels, sourceIndex);
        if (!PlayerUtils.isSupportedStreamUrl(url, streamType, streamLabel)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        StreamEntry download = null;
        // In offline mode the chosen stream must match a completed download by URL, otherwise the
        // request fails before any manifest is read.
        if (request.getBooleanExtra("offline_cast", false)) {
            List items = sources.CastSources.findCompletedDownloads(context,
                    request.getIntExtra("franchise_playlist", 0));
            // the finished download of this stream
            Object found = null;
            for (Object e : (Iterable) items) {
                if (((StreamEntry) e).url.equals(url)) {
                    found = e;
                    break;
                }
            }
            download = (StreamEntry) found;
            if (download == null) {
                throw new IllegalStateException("Видео не скачано");
            }
        }
        // Null for online playback, which clears any stale id copied from the request.
        resolved.putExtra("offline_download_id", download != null ? download.id : null);
        // Only the parsed choices are needed here; the probe JSON in the pair's second slot is
        // used by updateWebState.
        CastOptions options = (CastOptions) loadManifest(url,
                (String) kotlin.collections.CollectionsKt.getOrNull(types, sourceIndex), audioNames, resolved).getFirst();
        List qualities;
        int selectedQuality;
        // A download has one fixed quality, so its first choice wins, or 0 when the list is empty.
        // Online, the requested height is kept only if this manifest lists it, otherwise 0.
        if (download != null) {
            qualities = options.qualities;
            CastChoice first = (CastChoice) kotlin.collections.CollectionsKt.firstOrNull(qualities);
            selectedQuality = first != null ? first.value : 0;
        } else {
            int quality = request.getIntExtra("height", 0);
            // keep the requested height only if the manifest offers it
            boolean offered = false;
            for (Object e : (Iterable) options.qualities) {
                if (((CastChoice) e).value == quality) {
                    offered = true;
                    break;
                }
            }
            selectedQuality = offered ? quality : 0;
        }
        // Starts from the current audio value, -1 when the request has none.
        int trackIndex = request.getIntExtra("audio", -1);
        // Commands that change the stream re-pick audio, because track values belong to one
        // manifest. Online, the track is matched by the saved audio_title; a download uses its
        // single track.
        if (CollectionsKt.listOf("source", "fallback", "episode", "next", "previous").contains(command)) {
            if (download == null) {
                Iterator<CastChoice> audioIter = options.audios.iterator();
                CastChoice audioChoice = null;
                while (audioIter.hasNext()) {
                    CastChoice element = audioIter.next();
                    if (Intrinsics.areEqual(element.title,
                            request.getStringExtra("audio_title"))) {
                        audioChoice = element;
                        break;
                    }
                }
                trackIndex = audioChoice != null ? audioChoice.value : -1;
            } else {
                CastChoice audioChoice = (CastChoice) kotlin.collections.CollectionsKt.firstOrNull(options.audios);
                trackIndex = audioChoice != null ? audioChoice.value : -1;
            }
        }
        // Explicit quality and audio commands are refused for downloads because their choices were
        // narrowed to the downloaded ones.
        if (command.equals("quality")) {
            if (download != null) {
                throw new IllegalArgumentException("Для скачанного видео качество уже выбрано");
            }
            if (extra == null) {
                throw new IllegalStateException("Не выбрано качество");
            }
            selectedQuality = extra;
        }
        if (command.equals("audio")) {
            if (download != null) {
                throw new IllegalArgumentException("Для скачанного видео озвучка уже выбрана");
            }
            if (extra == null) {
                throw new IllegalStateException("Не выбрана озвучка");
            }
            trackIndex = extra;
        }
        int langIndex = trackIndex;
        // For downloads, a selected quality missing from the narrowed list is reset to 0.
        if (download != null) {
            List qualArray = options.qualities;
            Object acc = null;
            for (Object qualIter : (Iterable) qualArray) {
                if (((CastChoice) qualIter).value == selectedQuality) {
                    acc = qualIter;
                    break;
                }
            }
            CastChoice qualObj = (CastChoice) acc;
            if (qualObj == null) {
                selectedQuality = 0;
            }
        }
        // Final check: the selected quality and audio must both be present in the manifest
        // choices, otherwise the matching error below is thrown.
        qualities = options.qualities;
        boolean hasQuality = !qualities.isEmpty();
        boolean matchedQuality = false;
        if (hasQuality) {
            Iterator<CastChoice> qualIterRef = qualities.iterator();
            while (qualIterRef.hasNext()) {
                CastChoice q = qualIterRef.next();
                if (q.value == selectedQuality) {
                    matchedQuality = true;
                    break;
                }
            }
            if (matchedQuality) {
                List audioArray = options.audios;
                // Audios are checked the same way as qualities: an empty list skips the match, so
                // this path ends in the missing-audio error.
                boolean hasAudio = audioArray == null || !audioArray.isEmpty();
                boolean matchedAudio = false;
                if (hasAudio) {
                    Iterator<CastChoice> audIter = audioArray.iterator();
                    while (audIter.hasNext()) {
                        CastChoice au = audIter.next();
                        if (au.value == langIndex) {
                            matchedAudio = true;
                            break;
                        }
                    }
                    if (matchedAudio) {
                        // Capability flags are checked only for the dimension this command
                        // changed, under keys built by HashUtils.buildKey from the source index,
                        // the value and a "q" or "a" tag.
                        if (command.equals("quality")
                                && caps.optInt(HashUtils.buildKey(sourceIndex, selectedQuality, "q", "_"), 0) == -1) {
                            throw new IllegalArgumentException("Качество не поддерживается ТВ");
                        }
                        if (command.equals("audio")
                                && caps.optInt(HashUtils.buildKey(sourceIndex, langIndex, "a", "_"), 0) == -1) {
                            throw new IllegalArgumentException("Аудиокодек не поддерживается ТВ");
                        }
                        // The choices passed every check, so they are written back together with
                        // the resolved url.
                        resolved.putExtra("url", url)
                                .putExtra("height", selectedQuality)
                                .putExtra("audio", langIndex);
                        List names = options.audios;
                        Object fst = null;
                        for (Object e : (Iterable) names) {
                            if (((CastChoice) e).value == langIndex) {
                                fst = e;
                                break;
                            }
                        }
                        CastChoice selectedAudio = (CastChoice) fst;
                        if (selectedAudio == null) {
                            throw new NoSuchElementException(
                                    "Collection contains no element matching the predicate.");
                        }
                        // Stores the title so a later stream change can find the same track by
                        // name; the elapsedRealtime timestamp is monotonic, so it is not changed
                        // by wall-clock adjustments.
                        Intent updated = resolved.putExtra("audio_title", selectedAudio.title)
                                .putExtra("auto_transition", SystemClock.elapsedRealtime());
                        Intrinsics.checkNotNullExpressionValue(updated, "putExtra(...)");
                        return updated;
                    }
                }
                throw new IllegalArgumentException("Озвучка отсутствует");
            }
        }
        throw new IllegalArgumentException("Качество отсутствует");
    }

    /**
     * Returns null when no playlist loads or no item matches. A missing season on either side
     * counts as Integer.MIN_VALUE and a missing episode as "", so an item without a season matches
     * a request without selected_season.
     */
    public final CastEpisodeSource findEpisode(Intent intent) {
        FranchiseCatalog provider = loadFranchise(intent);
        List serials = provider != null ? provider.items : null;
        if (serials == null) {
            return null;
        }
        int index = intent.getIntExtra("selected_season", Integer.MIN_VALUE);
        String name = intent.getStringExtra("selected_episode");
        if (name == null) {
            name = "";
        }
        // the item matching the selected season and episode
        Object found = null;
        for (Object e : (Iterable) serials) {
            Integer season = ((CastEpisodeSource) e).season;
            int seasonValue = season != null ? season.intValue() : Integer.MIN_VALUE;
            if (seasonValue != index) {
                continue;
            }
            String episode = ((CastEpisodeSource) e).episode;
            if (episode == null) {
                episode = "";
            }
            if (episode.equals(name)) {
                found = e;
                break;
            }
        }
        return (CastEpisodeSource) found;
    }

    /**
     * Returns the parsed quality and audio choices paired with a probe JSON for url, memoized in
     * streamCache. A hit returns right away without reading the intent, so two calls with the same
     * URL and a different intent share one result.
     */
    public final kotlin.Pair loadManifest(String url, String type, List names, Intent intent)
            throws androidx.media3.common.ParserException, InterruptedIOException, UnsupportedEncodingException, androidx.media3.datasource.DataSourceException, androidx.media3.datasource.cache.Cache.CacheException {
        Object lookupResult;
        Intrinsics.checkNotNullParameter(names, "names");
        lookupResult = streamCache.get(url);
        if (lookupResult != null) {
            return (kotlin.Pair) lookupResult;
        }
        // Called after the cache check; when the intent points at another playlist this reloads it
        // and empties streamCache first.
        FranchiseCatalog catalog = loadFranchise(intent);
        String master;
        boolean isOffline = intent.getBooleanExtra("offline_cast", false);
        Context ctx = context;
        if (isOffline) {
            kotlin.Pair offlineResult = StreamManifests.loadOffline(ctx, url);
            master = (String) offlineResult.getFirst();
        } else {
            List videoDomains;
            // Online manifests are resolved with the playlist's video domains when a playlist is
            // loaded, and with the intent's video_domains and video_domains_reserve extras
            // otherwise; missing lists become empty.
            if (catalog == null || (videoDomains = (List) catalog.videoDomains) == null) {
                videoDomains = intent.getStringArrayListExtra("video_domains");
                if (videoDomains == null) videoDomains = EmptyList.INSTANCE;
            }
            List reserve;
            List rscReserve;
            if ((catalog == null || (rscReserve = (List) catalog.videoDomainsReserve) == null)
                    && (rscReserve = intent.getStringArrayListExtra("video_domains_reserve")) == null) {
                reserve = EmptyList.INSTANCE;
            } else {
                reserve = rscReserve;
            }
            String franchiseApi = intent.getStringExtra("franchise_api");
            if (franchiseApi == null) franchiseApi = "";
            kotlin.Pair vResult = StreamManifests.resolve(ctx, url, videoDomains, reserve, franchiseApi);
            master = (String) vResult.getFirst();
        }
        String mediaUrl = url;
        String mimeType = type;
        boolean isDash = PlayerUtils.isDashUrl(mediaUrl, mimeType);
        boolean hasDownload = intent.getBooleanExtra("offline_cast", false);
        StreamEntry dlHit = null;
        // Offline reads need the completed download for this exact URL and fail without one.
        if (hasDownload) {
            List dlList = sources.CastSources.findCompletedDownloads(context,
                    intent.getIntExtra("franchise_playlist", 0));
            Object searchedItem = null;
            for (Object e : (Iterable) dlList) {
                if (((StreamEntry) e).url.equals(mediaUrl)) {
                    searchedItem = e;
                    break;
                }
            }
            dlHit = (StreamEntry) searchedItem;
            if (dlHit == null) {
                throw new IllegalStateException("Видео не скачано");
            }
        }
        StreamEntry download = dlHit;
        // For a downloaded stream the manifest text is filtered by the download's stream keys
        // before parsing, with DASH and non-DASH handled by different DownloadCleanup calls.
        if (dlHit != null) {
            List keys = download.streamKeys;
            master = isDash
                    ? DownloadCleanup.addStreamKeys(master, keys)
                    : DownloadCleanup.removeStreamKeys(master, keys);
        }
        String manifest = master;
        boolean dashFlag = isDash;
        CastOptions options = DownloadCleanup.buildTracks(manifest, names, dashFlag);
        // Downloads expose exactly one quality and one audio choice. Quality prefers entries equal
        // to the downloaded height, then the first positive height, then a placeholder with value
        // 0. For example, a 720 download whose manifest lists 1080 and 480 shows only 1080.
        if (download != null) {
            // qualities matching the downloaded height
            ArrayList<Object> buf = new ArrayList<>();
            for (Object e : (Iterable) options.qualities) {
                if (((CastChoice) e).value == download.qualityHeight()) buf.add(e);
            }
            List finalQuality = buf;
            if (buf.isEmpty()) {
                ArrayList<Object> filtered = new ArrayList<>();
                for (Object e : (Iterable) options.qualities) {
                    if (((CastChoice) e).value > 0) filtered.add(e);
                }
                finalQuality = kotlin.collections.CollectionsKt.take(filtered, 1);
            }
            if (finalQuality.isEmpty()) {
                finalQuality = kotlin.collections.CollectionsKt.listOf(
                        new CastChoice(0, "Скачанное качество"));
            }
            // the audio track the download was made with
            Object selected = null;
            // The download's recorded track id, or -1 when none is recorded.
            Integer extraAudioId = download.metadata.audioTrack;
            int matchAudioId = extraAudioId != null ? extraAudioId.intValue() : -1;
            for (Object e : (Iterable) options.audios) {
                if (((CastChoice) e).value == matchAudioId) {
                    selected = e;
                    break;
                }
            }
            CastChoice audioChoice = (CastChoice) selected;
            // Fallback order for audio: the recorded track, then the first choice with value of 0
            // or more, then a placeholder with value -1.
            if (audioChoice == null) {
                // otherwise the first real track
                Object first = null;
                for (Object e : (Iterable) options.audios) {
                    if (((CastChoice) e).value >= 0) {
                        first = e;
                        break;
                    }
                }
                audioChoice = (CastChoice) first;
                if (audioChoice == null) {
                    audioChoice = new CastChoice(-1, "Скачанная озвучка");
                }
            }
            List chosenOptions = kotlin.collections.CollectionsKt.listOf(audioChoice);
            options = new CastOptions(finalQuality, chosenOptions);
        }
        // Probes are built from the same filtered manifest as the choices.
        JSONObject probes = DownloadCleanup.buildProbes(manifest, dashFlag);
        kotlin.Pair result = new kotlin.Pair(options, probes);
        // Evicts the oldest inserted entry before adding; the map keeps insertion order and get
        // does not reorder it, so this is first-in-first-out, not least-recently-used.
        if (streamCache.size() >= 12) {
            Set keySet = streamCache.keySet();
            Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
            streamCache.remove(kotlin.collections.CollectionsKt.first(keySet));
        }
        streamCache.put(url, result);
        return result;
    }

    /**
     * Builds the full control state for the web page and publishes it to server.controls. Playlist
     * and episode lookup failures become null rather than aborting the publish, and a source whose
     * manifest fails to load is published with an error and empty choice lists.
     */
    public final void updateWebState(Intent request, CastSession session, WebCastServer server) {
        try {
            Object providerResult;
            try {
                providerResult = loadFranchise(request);
            } catch (Throwable e1) {
                providerResult = kotlin.ResultKt.createFailure(e1);
            }
            FranchiseCatalog playlist = (FranchiseCatalog) (providerResult instanceof kotlin.Result.Failure ? null : providerResult);
            Object episodeResult;
            try {
                episodeResult = findEpisode(request);
            } catch (Throwable e1) {
                episodeResult = kotlin.ResultKt.createFailure(e1);
            }
            CastEpisodeSource settled = (CastEpisodeSource) (episodeResult instanceof kotlin.Result.Failure ? null : episodeResult);
            List urlList = request.getStringArrayListExtra("source_urls");
            if (urlList == null) urlList = EmptyList.INSTANCE;
            List typeList = request.getStringArrayListExtra("source_types");
            if (typeList == null) typeList = EmptyList.INSTANCE;
            List labelList = request.getStringArrayListExtra("source_labels");
            if (labelList == null) labelList = EmptyList.INSTANCE;
            List audioNameList = request.getStringArrayListExtra("audio_names");
            if (audioNameList == null) audioNameList = EmptyList.INSTANCE;
            // -1 when the current url is not a listed source; published as the "source" value.
            int selectedIndex = urlList.indexOf(request.getStringExtra("url"));
            JSONArray sourcesJson = new JSONArray();
            // Unsupported URLs are left out, but listed sources keep their original index as
            // "value", so gaps are possible, for example values 0 and 2.
            IntRange indices = CollectionsKt.getIndices(urlList);
            ArrayList<Integer> supported = new ArrayList();
            for (Object ri : indices) {
                int i = ((Number) ri).intValue();
                String url = (String) urlList.get(i);
                String mimeType = (String) kotlin.collections.CollectionsKt.getOrNull(typeList, i);
                String format = (String) kotlin.collections.CollectionsKt.getOrNull(labelList, i);
                if (PlayerUtils.isSupportedStreamUrl(url, mimeType, format)) {
                    supported.add(i);
                }
            }
            Iterator<Integer> srcIter = supported.iterator();
            while (srcIter.hasNext()) {
                int i = srcIter.next();
                JSONObject source = new JSONObject().put("value", i);
                String mimeType = (String) kotlin.collections.CollectionsKt.getOrNull(labelList, i);
                if (mimeType == null) {
                    // Unlabelled sources get a numbered title built from the 1-based position, so
                    // index 0 is titled with 1.
                    mimeType = HashUtils.formatLabel("Поток ", i + 1);
                }
                source = source.put("title", mimeType);
                mimeType = (String) kotlin.collections.CollectionsKt.getOrNull(typeList, i);
                boolean isDash = PlayerUtils.isDashUrl((String) urlList.get(i), mimeType);
                source.put("dash", isDash);
                Object streamBlock;
                try {
                    mimeType = (String) urlList.get(i);
                    // Each listed source's manifest is loaded here, mostly from streamCache after
                    // the first publish.
                    streamBlock = loadManifest(mimeType, (String) kotlin.collections.CollectionsKt.getOrNull(typeList, i), audioNameList, request);
                } catch (Throwable e2) {
                    streamBlock = kotlin.ResultKt.createFailure(e2);
                }
                if (!(streamBlock instanceof kotlin.Result.Failure)) {
                    kotlin.Pair tracks = (kotlin.Pair) streamBlock;
                    CastOptions options = (CastOptions) tracks.getFirst();
                    JSONObject probeJson = (JSONObject) tracks.getSecond();
                    source.put("qualities", tracksToJson(options.qualities))
                            .put("audios", tracksToJson(options.audios))
                            .put("probes", probeJson);
                }
                if (streamBlock instanceof kotlin.Result.Failure) {
                    source.put("error", "Не удалось прочитать манифест")
                            .put("qualities", new JSONArray())
                            .put("audios", new JSONArray());
                }
                sourcesJson.put(source);
            }
            JSONArray serialsJson = new JSONArray();
            if (playlist != null) {
                Iterable serials = playlist.items;
                int si = 0;
                if (serials != null) {
                    // si counts every playlist item, including ones skipped for having no episode,
                    // so each "value" stays equal to the item's playlist index, which
                    // resolvePlaybackIntent's "episode" command reads back.
                    for (Object ri : serials) {
                        if (si < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        CastEpisodeSource episodeItem = (CastEpisodeSource) ri;
                        if (episodeItem.episode != null) {
                            serialsJson.put(new JSONObject().put("value", si)
                                    .put("season", episodeItem.season)
                                    .put("episode", episodeItem.episode)
                                    .put("title", episodeItem.label));
                        }
                        ++si;
                    }
                }
            }
            // The off entry with value -1 is always first, so selectSubtitle can always select -1
            // after any publish.
            JSONArray subListJson = new JSONArray().put(new JSONObject().put("value", -1).put("title", "Выключены"));
            // Subtitles are listed only for online playback with a resolved episode.
            if (!request.getBooleanExtra("offline_cast", false) && settled != null) {
                List subtitleUrls = settled.subtitleUrls;
                List subNames = settled.subtitleNames;
                int num = 1;
                for (Object ri : subtitleUrls) {
                    // Each "value" is the subtitle's index in subtitleUrls, while num is its
                    // 1-based position used for default titles.
                    int index = num - 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String url = (String) ri;
                    // only web subtitles can be served to the TV
                    if (StringsKt.startsWith(url, "https://", false)
                            || StringsKt.startsWith(url, "http://", false)) {
                        JSONObject subJson = new JSONObject().put("value", index);
                        // A missing or blank name becomes a numbered default, for example index 2
                        // with no name is titled with 3.
                        String subName = (String) kotlin.collections.CollectionsKt.getOrNull(subNames, index);
                        if (subName != null) {
                            if (StringsKt.isBlank(subName)) {
                                subName = null;
                            }
                            if (subName == null) {
                                subName = HashUtils.formatLabel("Субтитры ", num);
                            }
                        } else {
                            subName = HashUtils.formatLabel("Субтитры ", num);
                        }
                        subJson = subJson.put("title", subName);
                        // The TV gets a URL proxied through the session with the "vtt" type, not
                        // the source URL.
                        String proxied = session.proxyUrl(url, "vtt");
                        subListJson.put(subJson.put("url", proxied));
                    }
                    num++;
                }
            }
            // revision is incremented inside the expression, so the new value is both stored in
            // the field and published.
            JSONObject newState = new JSONObject().put("revision", revision += 1L).put("sources", sourcesJson)
                    .put("episodes", serialsJson).put("subtitles", subListJson)
                    .put("source", selectedIndex).put("height", request.getIntExtra("height", 0))
                    .put("audio", request.getIntExtra("audio", -1))
                    .put("subtitle", request.getIntExtra("web_subtitle", -1))
                    .put("season", request.getIntExtra("selected_season", Integer.MIN_VALUE));
            List items;
            int episodeIndex;
            // -1 when no playlist loaded or the current episode is not in it.
            if (playlist != null && (items = playlist.items) != null) {
                episodeIndex = items.indexOf(settled);
            } else {
                episodeIndex = -1;
            }
            JSONObject stateUpdated = newState.put("episode", episodeIndex);
            Intrinsics.checkNotNullExpressionValue(stateUpdated, "put(...)");
            // The stored state and the server's string are set from the same object, so
            // selectSubtitle works on what the page last received.
            state = stateUpdated;
            String stateStr = stateUpdated.toString();
            Intrinsics.checkNotNullExpressionValue(stateStr, "toString(...)");
            server.controls = stateStr;
        } catch (Throwable undeclared) {
            // Rethrows whatever was caught unchanged, including checked exceptions from manifest
            // loading, without declaring them.
            throw rethrow(undeclared);
        }
    }

    /**
     * Needs a prior updateWebState: before that, state has no "subtitles" array and every value is
     * rejected. Only values present in the last published list are accepted, and on success the
     * state is edited in place, republished with a new revision, and a copy of the request is
     * returned carrying the value and its title.
     */
    public final Intent selectSubtitle(Intent request, int value, WebCastServer web) throws JSONException {
        Intrinsics.checkNotNullParameter(request, "r");
        Intrinsics.checkNotNullParameter(web, "web");
        JSONArray subtitles = state.optJSONArray("subtitles");
        if (subtitles == null) subtitles = new JSONArray();
        // Copies the array's objects into a list so the first entry whose "value" equals the
        // requested value can be found by a linear scan.
        IntRange indices = kotlin.ranges.RangesKt.until(0, subtitles.length());
        ArrayList destination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(indices, 10));
        IntIterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            destination.add(subtitles.getJSONObject(iterator.nextInt()));
        }
        Object found = null;
        for (Object e : destination) {
            if (((JSONObject) e).optInt("value") == value) {
                found = e;
                break;
            }
        }
        JSONObject matchedSubtitle = (JSONObject) found;
        if (matchedSubtitle == null) {
            throw new IllegalStateException("Субтитры отсутствуют");
        }
        state.put("subtitle", value).put("revision", revision += 1L);
        String stateStr = state.toString();
        Intrinsics.checkNotNullExpressionValue(stateStr, "toString(...)");
        web.controls = stateStr;
        Intent updated = new Intent(request).putExtra("web_subtitle", value)
                .putExtra("web_subtitle_title", matchedSubtitle.optString("title"));
        Intrinsics.checkNotNullExpressionValue(updated, "putExtra(...)");
        return updated;
    }

    /** runBlocking on this (worker) thread; an interrupt while waiting is rethrown undeclared. */
    public static Object blockOn(kotlin.jvm.functions.Function2 block) {
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            throw rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable
        // propagates as is; callers write "throw rethrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
