/*
 * Value holding the selected engine, the id of the active server and the list of known servers,
 * with equality over all three fields; getActiveServer resolves the id against the list.
 */
package app.nordavio;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NordaVioConfiguration {
    public final String engine;
    public final String activeId;
    public final List<ServerEntry> servers;

    public NordaVioConfiguration(String engine, String activeId, List servers) {
        Intrinsics.checkNotNullParameter(servers, "servers");
        this.engine = engine;
        this.activeId = activeId;
        this.servers = servers;
    }

    /**
     * Linear scan that returns the first server whose id equals activeId, so later entries with
     * the same id are never returned. Returns null when no id matches; a null activeId matches a
     * server whose id is also null.
     */
    public final ServerEntry getActiveServer() {
        for (Object next : this.servers) {
            if (Intrinsics.areEqual(((ServerEntry) next).id, this.activeId)) {
                return (ServerEntry) next;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NordaVioConfiguration)) {
            return false;
        }
        NordaVioConfiguration that = (NordaVioConfiguration) other;
        return Intrinsics.areEqual(this.engine, that.engine) && Intrinsics.areEqual(this.activeId, that.activeId) && Intrinsics.areEqual(this.servers, that.servers);
    }

    @Override
    public final int hashCode() {
        int result = this.engine.hashCode() * 31;
        String str = this.activeId;
        // The servers list takes part in hashCode and equals, so two configurations are equal only
        // when their lists hold equal entries in the same order.
        return this.servers.hashCode() + ((result + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "NordaVioConfiguration(engine=" + this.engine + ", activeId=" + this.activeId + ", servers=" + this.servers + ")";
    }
}
