/*
 * Process-wide singleton whose static, insertion-ordered map of TransferRow entries TrafficStats
 * guards by locking INSTANCE.
 */
package app.p2p;

import java.util.LinkedHashMap;

public final class SharedStats {
    public static final SharedStats INSTANCE = new SharedStats();
    public static final LinkedHashMap<String, TransferRow> entries = new LinkedHashMap<>();
}
