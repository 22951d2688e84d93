package network;

import kotlin.collections.CollectionsKt;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of HTTP headers, keyed by lower-case name.
 */
public final class NetworkHeaders {
    public static final NetworkHeaders EMPTY;
    public final Map map;

    static {
        // The shared empty instance wraps an unmodifiable map, so no header can be added to it.
        EMPTY = new NetworkHeaders(Collections.unmodifiableMap(new LinkedHashMap()));
    }

    /**
     * Creates a new [NetworkHeaders] from a map of lower-case names to lists of values.
     */
    public NetworkHeaders(Map map) {
        // The map is stored as given. Keys must already be lower case, or getHeader will not find
        // them.
        this.map = map;
    }

    /**
     * @return The value for [name] or null if no value exists.
     */
    public final String getHeader(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
        List values = (List) this.map.get(lowerName);
        // Only the first value of a repeated header is returned. An absent name gives null.
        return values != null ? (String) CollectionsKt.firstOrNull(values) : null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NetworkHeaders)) return false;

        NetworkHeaders that = (NetworkHeaders) o;
        return Intrinsics.areEqual(this.map, that.map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return "NetworkHeaders(data=" + this.map + ")";
    }
}
