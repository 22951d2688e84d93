package app.playback;

import android.net.Uri;
import android.os.SystemClock;

import app.cache.ParseAction;
import app.collections.CollectionUtils;
import app.collections.EnumListUtils;
import app.collections.PlaybackState;
import app.text.TextCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * At most 16 entries, keyed by the SHA-256 of the URI string; an entry counts only while it is at
 * most 30 s old.
 */
public final class UriMetadataCache {
    public static final UriMetadataCache instance = new UriMetadataCache();
    /**
     * Insertion-ordered, so putting an existing key again keeps its original position for
     * eviction.
     */
    public static final LinkedHashMap cache = new LinkedHashMap();

    public static String keyOf(Uri uri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String text = uri.toString();
            byte[] bytes = text.getBytes(TextCharsets.KEY_CHARSET);
            byte[] hash = digest.digest(bytes);
            return EnumListUtils.joinToString(hash, new ParseAction(29));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Entries older than 30 seconds count as missing
    public final synchronized Map get(Uri uri) {
        MirrorDownloader entry;
        entry = (MirrorDownloader) cache.get(keyOf(uri));
        if (entry == null) {
            // Missing and stale entries both give PlaybackState.INSTANCE.
            return PlaybackState.INSTANCE;
        }
        // Stale entries are not removed here; they stay until put evicts them.
        return SystemClock.elapsedRealtime() - entry.timestamp <= 30000 ? (Map) entry.value : PlaybackState.INSTANCE;
    }

    public final synchronized void put(Uri uri, Map meta) {
        cache.put(keyOf(uri), new MirrorDownloader(SystemClock.elapsedRealtime(), meta));
        // Drop the earliest-inserted keys until at most 16 remain
        while (true) {
            LinkedHashMap entries = cache;
            if (entries.size() <= 16) {
                return;
            }
            Set keys = entries.keySet();
            entries.remove(CollectionUtils.first(keys));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
