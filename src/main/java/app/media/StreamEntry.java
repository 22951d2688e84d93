/*
 * Value describing one downloadable stream: id, URL, MIME type, download metadata and media3
 * stream keys. It can tell whether the stream is DASH and derive a video height from the
 * metadata's quality label. Equality, hash and text form cover all five fields.
 */
package app.media;

import androidx.media3.common.StreamKey;
import app.download.DownloadMetadata;
import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamEntry {
    public final String id;
    public final String url;
    public final String mime;
    public final DownloadMetadata metadata;
    public final List<StreamKey> streamKeys;

    public StreamEntry(String id, String url, String mime, DownloadMetadata metadata, List<StreamKey> streamKeys) {
        // Only id and streamKeys are checked for null here. Url, mime and metadata are stored as
        // given.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(streamKeys, "streamKeys");
        this.id = id;
        this.url = url;
        this.mime = mime;
        this.metadata = metadata;
        this.streamKeys = streamKeys;
    }

    public final boolean isDash() {
        int dashMime = 0;
        if (mime != null) {
            // A MIME type containing "dash" in any case decides the answer before the URL is
            // looked at.
            if (kotlin.text.StringsKt.contains(mime, "dash", true)) {
                dashMime = 1;
            }
        }
        if (dashMime != 0) return true;
        // The query string is dropped before the extension test, so "a.MPD?t=1" becomes "a.MPD"
        // and counts as DASH.
        return kotlin.text.StringsKt.endsWith(kotlin.text.StringsKt.substringBefore(url, '?', url), ".mpd", true);
    }

    public final int qualityHeight() {
        // Metadata must be set here, while a null quality label is treated as an empty string.
        String qualityLabel = metadata.quality;
        // "4K" anywhere in the label, in any case, returns 2160 before any digit search.
        if (kotlin.text.StringsKt.contains(qualityLabel == null ? "" : qualityLabel, "4K", true)) return 2160;
        // Takes the first run of three or four digits: "1080p" gives 1080, "HD 720" gives 720 and
        // "SD" finds nothing.
        Matcher matcher = Pattern.compile("(\\d{3,4})").matcher(qualityLabel == null ? "" : qualityLabel);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        // No match, or a group that does not parse, yields 0 rather than an error.
        if (!matcher.find()) return 0;
        String group = matcher.group(1);
        if (group == null) return 0;
        Integer intOrNull = kotlin.text.StringsKt.toIntOrNull(group);
        return intOrNull != null ? intOrNull.intValue() : 0;
    }

    public final DownloadMetadata getMetadata() {
        return metadata;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamEntry)) return false;
        StreamEntry streamEntry = (StreamEntry) obj;
        if (!Intrinsics.areEqual(id, streamEntry.id)) return false;
        if (!Intrinsics.areEqual(url, streamEntry.url)) return false;
        if (!Intrinsics.areEqual(mime, streamEntry.mime)) return false;
        if (!Intrinsics.areEqual(metadata, streamEntry.metadata)) return false;
        if (!Intrinsics.areEqual(streamKeys, streamEntry.streamKeys)) return false;
        return true;
    }

    public final int hashCode() {
        int hashCode = id.hashCode() * 31;
        int m = HashUtils.mixString(url, hashCode, 31);
        // Each field folds into the running value times 31, with a null mime adding 0, so entries
        // that equals accepts hash the same.
        return streamKeys.hashCode() + ((metadata.hashCode() + ((m + (mime == null ? 0 : mime.hashCode())) * 31)) * 31);
    }

    public final String toString() {
        String str = id;
        String str2 = url;
        String str3 = mime;
        DownloadMetadata downloadMetadata = metadata;
        List list = streamKeys;
        // The text form starts with "Entry(" rather than the class name.
        StringBuilder sb = new StringBuilder("Entry(id=");
        sb.append(str);
        sb.append(", url=");
        sb.append(str2);
        sb.append(", mime=");
        sb.append(str3);
        sb.append(", metadata=");
        sb.append(downloadMetadata);
        sb.append(", streamKeys=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
