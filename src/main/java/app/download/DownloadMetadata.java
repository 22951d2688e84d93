/*
 * Describes one downloaded title: ids, content type, display fields, chosen quality, codec and
 * audio, a subtitle list, a creation time and an API base. The defaults-mask constructor always
 * sets schema version 4 and an empty subtitle list, so withSubtitles is the step that attaches
 * subtitles, by building a new record. toJsonBytes writes every field under its own name as UTF-8
 * JSON text, with subtitles as a nested array. equals and hashCode cover every field in
 * declaration order and stay consistent with each other.
 */
package app.download;



import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.List;

import app.task.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadMetadata {
    /**
     * Written into the JSON as is; the defaults-mask constructor always sets 4.
     */
    public final int schemaVersion;
    public final int playlistId;
    public final int franchiseId;
    public final String contentId;
    public final String contentType;
    public final Integer favoriteType;
    public final String title;
    public final String poster;
    public final String year;
    public final Integer season;
    public final String episode;
    public final String episodeTitle;
    public final String quality;
    public final String codec;
    public final Integer audioTrack;
    public final String audioTitle;
    /**
     * Untyped list. toJsonBytes casts each element to NativeDownloadSubtitleMetadata, so an
     * element of another type throws ClassCastException, and a null list throws
     * NullPointerException there.
     */
    public final List subtitles;
    /**
     * Stored as given; the defaults-mask constructor can stamp it with System.currentTimeMillis(),
     * which is milliseconds.
     */
    public final long createdAt;
    public final String apiBaseUrl;

    /**
     * Canonical constructor; stores every argument as given, with no checks or defaults.
     */
    public DownloadMetadata(int schemaVersion, int playlistId, int franchiseId, String contentId, String contentType, Integer favoriteType, String title, String poster, String year, Integer season, String episode, String episodeTitle, String quality, String codec, Integer audioTrack, String audioTitle, List subtitles, long createdAt, String apiBaseUrl) {
        this.schemaVersion = schemaVersion;
        this.playlistId = playlistId;
        this.franchiseId = franchiseId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.favoriteType = favoriteType;
        this.title = title;
        this.poster = poster;
        this.year = year;
        this.season = season;
        this.episode = episode;
        this.episodeTitle = episodeTitle;
        this.quality = quality;
        this.codec = codec;
        this.audioTrack = audioTrack;
        this.audioTitle = audioTitle;
        this.subtitles = subtitles;
        this.createdAt = createdAt;
        this.apiBaseUrl = apiBaseUrl;
    }

    /**
     * Builds a new record with the same 18 other fields and the given subtitle list; the source
     * record is left unchanged. The list is stored by reference, so later changes to it show in
     * the new record. A null metadata argument throws NullPointerException on the first field
     * read.
     */
    public static DownloadMetadata withSubtitles(DownloadMetadata metadata, List subtitles) {
        String contentId = metadata.contentId;
        String contentType = metadata.contentType;
        String title = metadata.title;
        return new DownloadMetadata(metadata.schemaVersion, metadata.playlistId, metadata.franchiseId, contentId, contentType, metadata.favoriteType, title, metadata.poster, metadata.year, metadata.season, metadata.episode, metadata.episodeTitle, metadata.quality, metadata.codec, metadata.audioTrack, metadata.audioTitle, subtitles, metadata.createdAt, metadata.apiBaseUrl);
    }

    /** The series a downloaded episode belongs to is named by the download's title. */
    public final String getSeriesTitle() {
        return title;
    }

    public final String getCodec() {
        return this.codec;
    }

    /**
     * Builds one JSONObject keyed by field name, then returns its compact toString() text as UTF-8
     * bytes. JSONException from a put call propagates to the caller.
     */
    public final byte[] toJsonBytes() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The ints and the three strings contentId, contentType and title go straight to put; with
        // org.json a null value passed to put removes the key instead of writing JSON null.
        jSONObject.put("schemaVersion", this.schemaVersion);
        jSONObject.put("playlistId", this.playlistId);
        jSONObject.put("franchiseId", this.franchiseId);
        jSONObject.put("contentId", this.contentId);
        jSONObject.put("contentType", this.contentType);
        MetadataJson.putOrNull(jSONObject, "favoriteType", this.favoriteType);
        jSONObject.put("title", this.title);
        MetadataJson.putOrNull(jSONObject, "poster", this.poster);
        MetadataJson.putOrNull(jSONObject, "year", this.year);
        MetadataJson.putOrNull(jSONObject, "season", this.season);
        MetadataJson.putOrNull(jSONObject, "episode", this.episode);
        MetadataJson.putOrNull(jSONObject, "episodeTitle", this.episodeTitle);
        MetadataJson.putOrNull(jSONObject, "quality", this.quality);
        MetadataJson.putOrNull(jSONObject, "codec", this.codec);
        MetadataJson.putOrNull(jSONObject, "audioTrack", this.audioTrack);
        MetadataJson.putOrNull(jSONObject, "audioTitle", this.audioTitle);
        // Subtitles keep their list order in the array; an empty list writes an empty array.
        JSONArray jSONArray = new JSONArray();
        Iterator it = ((Iterable) this.subtitles).iterator();
        while (it.hasNext()) {
            NativeDownloadSubtitleMetadata subtitle = (NativeDownloadSubtitleMetadata) it.next();
            JSONObject subtitleJson = new JSONObject();
            subtitleJson.put("label", subtitle.label);
            subtitleJson.put("relativePath", subtitle.relativePath);
            // Each subtitle entry always reports text/vtt, whatever file relativePath names.
            subtitleJson.put("mimeType", "text/vtt");
            Object language = subtitle.language;
            // A missing language becomes JSONObject.NULL, so the key stays present as JSON null
            // instead of being dropped by put.
            if (language == null) {
                language = JSONObject.NULL;
            }
            subtitleJson.put("language", language);
            jSONArray.put(subtitleJson);
        }
        jSONObject.put("subtitles", jSONArray);
        // createdAt is written after the subtitles array and before apiBaseUrl.
        jSONObject.put("createdAt", this.createdAt);
        MetadataJson.putOrNull(jSONObject, "apiBaseUrl", this.apiBaseUrl);
        String string = jSONObject.toString();
        // UTF-8 keeps non-ASCII titles and labels intact in the byte form.
        byte[] bytes = string.getBytes(kotlin.text.Charsets.UTF_8);
        return bytes;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut before comparing 19 fields.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof DownloadMetadata)) {
            return false;
        }
        DownloadMetadata downloadMetadata = (DownloadMetadata) obj;
        // Primitive fields compare with !=, and object fields go through the null-safe
        // Intrinsics.areEqual; the first mismatch returns false.
        if (this.schemaVersion != downloadMetadata.schemaVersion) {
            return false;
        }
        if (this.playlistId != downloadMetadata.playlistId) {
            return false;
        }
        if (this.franchiseId != downloadMetadata.franchiseId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentId, downloadMetadata.contentId)) {
            return false;
        }
        if (!Intrinsics.areEqual(contentType, downloadMetadata.contentType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.favoriteType, downloadMetadata.favoriteType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, downloadMetadata.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.poster, downloadMetadata.poster)) {
            return false;
        }
        if (!Intrinsics.areEqual(year, downloadMetadata.year)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.season, downloadMetadata.season)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episode, downloadMetadata.episode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeTitle, downloadMetadata.episodeTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quality, downloadMetadata.quality)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.codec, downloadMetadata.codec)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioTrack, downloadMetadata.audioTrack)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioTitle, downloadMetadata.audioTitle)) {
            return false;
        }
        // Compares the lists through their equals, so two lists with the same subtitles in a
        // different order are not equal.
        if (!Intrinsics.areEqual(this.subtitles, downloadMetadata.subtitles)) {
            return false;
        }
        if (this.createdAt != downloadMetadata.createdAt) {
            return false;
        }
        return Intrinsics.areEqual(this.apiBaseUrl, downloadMetadata.apiBaseUrl);
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so the seed for schemaVersion 4 is 4 * 31 =
        // 124. Each later field is added and then multiplied by 31, in declaration order.
        int versionHash = Integer.hashCode(this.schemaVersion) * 31;
        int playlistHash = HashUtils.addIntHash(this.playlistId, versionHash, 31);
        int franchiseHash = HashUtils.addIntHash(this.franchiseId, playlistHash, 31);
        int contentIdHash = HashUtils.addStringHash(this.contentId, franchiseHash, 31);
        String contentType = this.contentType;
        int contentTypeHash = HashUtils.addStringHash(contentType, contentIdHash, 31);
        Integer favoriteType = this.favoriteType;
        int titleHash = HashUtils.addStringHash(this.title, (contentTypeHash + (favoriteType == null ? 0 : favoriteType.hashCode())) * 31, 31);
        String poster = this.poster;
        // From here the nullable fields are folded inline, each adding 0 when null.
        int posterHash = (titleHash + (poster == null ? 0 : poster.hashCode())) * 31;
        String year = this.year;
        int yearHash = (posterHash + (year == null ? 0 : year.hashCode())) * 31;
        Integer season = this.season;
        int seasonHash = (yearHash + (season == null ? 0 : season.hashCode())) * 31;
        String episode = this.episode;
        int episodeHash = (seasonHash + (episode == null ? 0 : episode.hashCode())) * 31;
        String episodeTitle = this.episodeTitle;
        int episodeTitleHash = (episodeHash + (episodeTitle == null ? 0 : episodeTitle.hashCode())) * 31;
        String quality = this.quality;
        int qualityHash = (episodeTitleHash + (quality == null ? 0 : quality.hashCode())) * 31;
        String codec = this.codec;
        int codecHash = (qualityHash + (codec == null ? 0 : codec.hashCode())) * 31;
        Integer audioTrack = this.audioTrack;
        int audioTrackHash = (codecHash + (audioTrack == null ? 0 : audioTrack.hashCode())) * 31;
        String audioTitle = this.audioTitle;
        // One expression folds audioTitle, then subtitles, then createdAt, keeping declaration
        // order.
        int createdAtHash = HashUtils.addLongHash(this.createdAt, HashUtils.addObjectHash(this.subtitles, (audioTrackHash + (audioTitle == null ? 0 : audioTitle.hashCode())) * 31, 31), 31);
        String apiBaseUrl = this.apiBaseUrl;
        // apiBaseUrl is added last with no trailing multiply, and it adds 0 when null.
        return createdAtHash + (apiBaseUrl != null ? apiBaseUrl.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints all 19 fields in declaration order, with the subtitle list printed through its
        // own toString.
        StringBuilder sb = new StringBuilder("NativeDownloadMetadata(schemaVersion=");
        sb.append(this.schemaVersion);
        sb.append(", playlistId=");
        sb.append(this.playlistId);
        sb.append(", franchiseId=");
        sb.append(this.franchiseId);
        sb.append(", contentId=");
        sb.append(this.contentId);
        sb.append(", contentType=");
        sb.append(this.contentType);
        sb.append(", favoriteType=");
        sb.append(this.favoriteType);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", poster=");
        sb.append(this.poster);
        sb.append(", year=");
        sb.append(year);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(", episodeTitle=");
        sb.append(this.episodeTitle);
        sb.append(", quality=");
        sb.append(this.quality);
        sb.append(", codec=");
        sb.append(this.codec);
        sb.append(", audioTrack=");
        sb.append(this.audioTrack);
        sb.append(", audioTitle=");
        sb.append(this.audioTitle);
        sb.append(", subtitles=");
        sb.append(this.subtitles);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", apiBaseUrl=");
        return HashUtils.appendAndToString(sb, this.apiBaseUrl, ")");
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public DownloadMetadata(int playlistId, int franchiseId, String contentId, String contentType, Integer favoriteType, String title, String poster, String year, Integer season, String episode, String episodeTitle, String quality, String codec, Integer audioTrack, String audioTitle, long createdAt, String apiBaseUrl, int defaultsMask) {
        // The bits used are 32 favoriteType, 256 year, 2048 episodeTitle, 8192 codec, 16384
        // audioTrack, 32768 audioTitle, 131072 createdAt (replaced by the current time in
        // milliseconds) and 262144 apiBaseUrl. Other bits change nothing. Example: mask 131104 (32
        // + 131072) drops favoriteType and stamps createdAt with now. schemaVersion is always 4
        // and subtitles are always CollectionsKt.emptyList(); use withSubtitles to attach a list.
        this(4, playlistId, franchiseId, contentId, contentType, (defaultsMask & 32) != 0 ? null : favoriteType, title, poster, (defaultsMask & 256) != 0 ? null : year, season, episode, (defaultsMask & 2048) != 0 ? null : episodeTitle, quality, (defaultsMask & 8192) != 0 ? null : codec, (defaultsMask & 16384) != 0 ? null : audioTrack, (defaultsMask & 32768) != 0 ? null : audioTitle, CollectionsKt.emptyList(), (defaultsMask & 131072) != 0 ? System.currentTimeMillis() : createdAt, (defaultsMask & 262144) != 0 ? null : apiBaseUrl);
    }
}
