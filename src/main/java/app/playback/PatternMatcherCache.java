/*
 * A LinkedHashMap whose mode field fixes both how strictly lookups check types and how many
 * entries the map keeps. Modes 0 and 1 accept only String keys, with byte[] or List values
 * respectively, and answer any other type with false, null or the given default without consulting
 * the map; any other mode passes lookups straight through. With accessOrder true the eldest entry
 * is the least recently used one, so eviction makes the map an LRU cache. The static getMatcher
 * keeps reusable Matcher objects in such a cache, keyed by Pattern.
 */
package app.playback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternMatcherCache extends LinkedHashMap {
    public final int mode;

    public PatternMatcherCache(int capacity, float loadFactor, boolean accessOrder, int mode) {
        super(capacity, loadFactor, accessOrder);
        this.mode = mode;
    }

    // Reuses the cached matcher for the pattern, resetting it to the new input
    public static Matcher getMatcher(PatternMatcherCache cache, String input, Pattern pattern) {
        // On a miss, a matcher already bound to the input is created and stored, and storing it
        // may evict the eldest entry. On a hit, reset rebinds the cached matcher and clears its
        // earlier match state. Every caller of a pattern gets the same Matcher object, so one
        // result must be used up before the next call for that pattern.
        Matcher matcher = (Matcher) cache.get(pattern);
        if (matcher == null) {
            Matcher created = pattern.matcher(input);
            cache.put(pattern, created);
            return created;
        }
        matcher.reset(input);
        return matcher;
    }

    @Override
    public boolean containsKey(Object obj) {
        switch (this.mode) {
            case 0:
                if (!(obj instanceof String)) return false;
                return super.containsKey((String) obj);
            case 1:
                if (!(obj instanceof String)) return false;
                return super.containsKey((String) obj);
            default:
                return super.containsKey(obj);
        }
    }

    @Override
    public boolean containsValue(Object obj) {
        switch (this.mode) {
            case 0:
                // Arrays use identity equals, so only the very same byte[] instance is found,
                // never a different array with equal contents.
                if (!(obj instanceof byte[])) return false;
                return super.containsValue((byte[]) obj);
            case 1:
                if (!(obj instanceof List)) return false;
                return super.containsValue((List) obj);
            default:
                return super.containsValue(obj);
        }
    }

    @Override
    public Object get(Object obj) {
        switch (this.mode) {
            case 0:
                if (!(obj instanceof String)) return null;
                return (byte[]) super.get((String) obj);
            case 1:
                if (!(obj instanceof String)) return null;
                return (List) super.get((String) obj);
            default:
                return super.get(obj);
        }
    }

    public Object getOrDefault(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // The default must be a byte[] or null in mode 0, and a List or null in mode 1, or
                // the cast throws ClassCastException; for a non-String key the default is returned
                // without any cast.
                if (!(obj instanceof String)) return obj2;
                return (byte[]) super.getOrDefault((String) obj, (byte[]) obj2);
            case 1:
                if (!(obj instanceof String)) return obj2;
                return (List) super.getOrDefault((String) obj, (List) obj2);
            default:
                return super.getOrDefault(obj, obj2);
        }
    }

    @Override
    public Object remove(Object obj) {
        switch (this.mode) {
            case 0:
                if (!(obj instanceof String)) return null;
                return (byte[]) super.remove((String) obj);
            case 1:
                if (!(obj instanceof String)) return null;
                return (List) super.remove((String) obj);
            default:
                return super.remove(obj);
        }
    }

    @Override
    public boolean remove(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                if (!(obj instanceof String)) return false;
                if (!(obj2 instanceof byte[])) return false;
                return super.remove((String) obj, (byte[]) obj2);
            case 1:
                if (!(obj instanceof String)) return false;
                if (!(obj2 instanceof List)) return false;
                return super.remove((String) obj, (List) obj2);
            default:
                return super.remove(obj, obj2);
        }
    }

    // LinkedHashMap.removeEldestEntry override
    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        // LinkedHashMap calls this after each insertion, and a true result drops the eldest entry.
        // Modes 0 and 2 keep 4 entries, mode 1 keeps 24 and any other mode keeps 32; in mode 1,
        // for example, the 25th entry triggers one eviction and the size returns to 24.
        switch (this.mode) {
            case 0:
                boolean oldSize = false;
                if (super.size() > 4) oldSize = true;
                return oldSize;
            case 1:
                if (super.size() > 24) return true;
                return false;
            case 2:
                if (size() > 4) return true;
                return false;
            default:
                if (size() > 32) return true;
                return false;
        }
    }
}
