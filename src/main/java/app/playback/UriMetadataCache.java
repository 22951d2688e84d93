/*
 * Remembers metadata maps for URIs for a short time, keyed by the SHA-256 hex digest of the URI
 * string. Each entry stores the elapsedRealtime at insertion next to the map. get returns an empty
 * map for missing entries or entries older than 30 seconds, and put evicts the earliest-inserted
 * keys beyond 16. The map is static, while the methods synchronize on the instance they are called
 * on.
 */
package app.playback;

import android.net.Uri;
import android.os.SystemClock;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class UriMetadataCache {
    public static final UriMetadataCache instance = new UriMetadataCache();
    public static final LinkedHashMap cache = new LinkedHashMap();

    public static String keyOf(Uri uri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String text = uri.toString();
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            byte[] hash = digest.digest(bytes);
            // Each hash byte is formatted as two lowercase hex characters, negative bytes
            // included, so every key is 64 characters long; the limit of -1 means nothing is
            // truncated.
            return ArraysKt.joinToString(hash, "", "", "", -1, "...", b -> String.format("%02x", b));
        } catch (Throwable t) {
            // A missing SHA-256 provider surfaces as an unchecked throw.
            throw sneakyThrow(t);
        }
    }

    // Entries older than 30 seconds count as missing
    public final synchronized Map get(Uri uri) {
        Pair entry;
        entry = (Pair) cache.get(keyOf(uri));
        if (entry == null) {
            // Missing and stale entries both give an empty map.
            return MapsKt.emptyMap();
        }
        // For example, an entry stored at 100000 ms is returned when read at 130000 ms but not at
        // 130001. A stale entry is not removed here; it stays until it is evicted.
        return SystemClock.elapsedRealtime() - (Long) entry.getFirst() <= 30000 ? (Map) entry.getSecond() : MapsKt.emptyMap();
    }

    public final synchronized void put(Uri uri, Map meta) {
        // The map keeps insertion order, so putting an existing key again refreshes its time and
        // value but not its position. Such an entry can still be the first one evicted.
        cache.put(keyOf(uri), new Pair(SystemClock.elapsedRealtime(), meta));
        // Drop the earliest-inserted keys until at most 16 remain
        while (true) {
            LinkedHashMap entries = cache;
            if (entries.size() <= 16) {
                return;
            }
            Set keys = entries.keySet();
            // The first key in iteration order is the oldest inserted, so one put with 17 entries
            // removes exactly one.
            entries.remove(CollectionsKt.first(keys));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
