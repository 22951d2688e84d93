package app.download;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.player.PlayerUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * JSON form of a download's DownloadMetadata (the bytes kept in the download request's data).
 */
public final class MetadataJson {
    private MetadataJson() {
    }

    /**
     * A Java null is stored as JSONObject.NULL, so the key stays present with an explicit null
     * instead of being removed by put.
     */
    public static void putOrNull(JSONObject json, String name, Object value) throws JSONException {
        json.put(name, value == null ? JSONObject.NULL : value);
    }

    /**
     * Returns null for empty input, for a missing or non-positive playlistId, and for any
     * exception while parsing. It never throws.
     */
    public static DownloadMetadata parsePlaylist(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.length == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            int playlistId = json.optInt("playlistId", 0);
            if (playlistId <= 0) {
                return null;
            }
            String rawTitle = optTrimmedString("title", json);
            // When absent, schemaVersion defaults to 4, and title, contentId and contentType
            // become empty strings instead of null.
            int schemaVersion = json.optInt("schemaVersion", 4);
            String apiBaseUrl = optTrimmedString("apiBaseUrl", json);
            int franchiseId = json.optInt("franchiseId", 0);
            String rawContentId = optTrimmedString("contentId", json);
            String rawContentType = optTrimmedString("contentType", json);
            List<NativeDownloadSubtitleMetadata> subtitles = new ArrayList<>();
            JSONArray subtitleArray = json.optJSONArray("subtitles");
            int count = subtitleArray == null ? 0 : subtitleArray.length();
            for (int index = 0; index < count; index++) {
                // Entries that are not objects, or that parseSubtitle turns down, are skipped
                // without failing the whole playlist.
                JSONObject subtitleObject = subtitleArray.optJSONObject(index);
                if (subtitleObject != null) {
                    NativeDownloadSubtitleMetadata subtitle = PlayerUtils.parseSubtitle(subtitleObject);
                    if (subtitle != null) {
                        subtitles.add(subtitle);
                    }
                }
            }
            // A missing createdAt takes the current time.
            long createdAt = json.optLong("createdAt", System.currentTimeMillis());
            return new DownloadMetadata(schemaVersion, playlistId, franchiseId,
                    rawContentId == null ? "" : rawContentId, rawContentType == null ? "" : rawContentType,
                    optIntegerOrNull("favoriteType", json), rawTitle == null ? "" : rawTitle,
                    optTrimmedString("poster", json), optTrimmedString("year", json),
                    optIntegerOrNull("season", json), optTrimmedString("episode", json),
                    optTrimmedString("episodeTitle", json), optTrimmedString("quality", json),
                    optTrimmedString("codec", json), optIntegerOrNull("audioTrack", json),
                    optTrimmedString("audioTitle", json), Collections.unmodifiableList(subtitles), createdAt,
                    apiBaseUrl);
        } catch (Throwable e) {
            return null;
        }
    }

    static Integer optIntegerOrNull(String name, JSONObject json) {
        if (json.has(name) && !json.isNull(name)) {
            return json.optInt(name);
        }
        return null;
    }

    static String optTrimmedString(String name, JSONObject json) {
        if (json.has(name) && !json.isNull(name)) {
            String trimmed = StringsKt.trim((CharSequence) json.optString(name)).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }
}
