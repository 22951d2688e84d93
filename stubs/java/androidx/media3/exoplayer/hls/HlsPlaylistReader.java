// Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls, not served by a registry here); see README, stubs/java.
package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.ParserException;
import androidx.media3.common.StreamKey;
import androidx.media3.common.util.UriUtil;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN: reads an HLS playlist as text for HlsMediaSource and HlsDownloader. A multivariant
 * playlist gives its variant URIs (#EXT-X-STREAM-INF), a media playlist its segments (#EXTINF).
 * Not read: encryption keys, #EXT-X-MAP init sections, byte ranges, alternate renditions, live reloads.
 */
public final class HlsPlaylistReader implements ParsingLoadable.Parser<HlsPlaylistReader.Playlist> {

    /** One playlist: variants (multivariant playlist) or segments with their durations (media playlist). */
    public static final class Playlist {
        public final List<Uri> variants = new ArrayList<>();
        public final List<Uri> segments = new ArrayList<>();
        public final List<Long> segmentDurationsUs = new ArrayList<>();

        /** The variants the stream keys name (group 0, as media3's HLS stream keys), or all of them when none does. */
        public List<Uri> variantsFor(List<StreamKey> streamKeys) {
            List<Uri> picked = new ArrayList<>();
            for (StreamKey key : streamKeys) {
                if (key.groupIndex == 0 && key.streamIndex < variants.size()) picked.add(variants.get(key.streamIndex));
            }
            return picked.isEmpty() ? variants : picked;
        }
    }

    @Override
    public Playlist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null);
        }
        Playlist playlist = new Playlist();
        boolean variantNext = false;
        long durationUs = C.TIME_UNSET;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                String seconds = line.substring(8, comma < 0 ? line.length() : comma).trim();
                try {
                    durationUs = (long) (Double.parseDouble(seconds) * C.MICROS_PER_SECOND);
                } catch (NumberFormatException e) {
                    throw ParserException.createForMalformedManifest("Bad #EXTINF: " + line, e);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Uri resolved = UriUtil.resolveToUri(uri.toString(), line);
                if (variantNext) {
                    playlist.variants.add(resolved);
                } else {
                    playlist.segments.add(resolved);
                    playlist.segmentDurationsUs.add(durationUs);
                }
                variantNext = false;
                durationUs = C.TIME_UNSET;
            }
        }
        if (playlist.variants.isEmpty() && playlist.segments.isEmpty()) {
            throw ParserException.createForMalformedManifest("Playlist names no variant and no segment.", null);
        }
        return playlist;
    }
}
