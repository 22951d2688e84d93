/*
 * Keeps a process-wide weak registry of byte counts and sums them on demand.
 */
package app.p2p;

import java.util.Iterator;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class P2pByteTotals {
    public static final P2pByteTotals INSTANCE = new P2pByteTotals();
    public static final WeakHashMap registry = new WeakHashMap();
    public static long byteTotal;

    /**
     * Adds every value still in the registry; entries whose keys were garbage-collected drop out
     * of the total, and an empty registry gives 0.
     */
    public static final long totalBytes() {
        Iterable values = registry.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        long total = 0;
        Iterator it = values.iterator();
        while (it.hasNext()) {
            total += ((Number) it.next()).longValue();
        }
        return total;
    }
}
