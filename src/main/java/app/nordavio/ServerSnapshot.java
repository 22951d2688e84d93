/*
 * Pairs a normalized server with the elapsed-realtime millisecond at which SnapshotStore recorded
 * it; equality and hashing use both fields.
 */
package app.nordavio;

public final class ServerSnapshot {
    public final ServerEntry server;
    public final long createdAt;

    public ServerSnapshot(ServerEntry server, long createdAt) {
        this.server = server;
        this.createdAt = createdAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerSnapshot)) {
            return false;
        }
        ServerSnapshot other = (ServerSnapshot) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.server, other.server)) {
            return false;
        }
        return this.createdAt == other.createdAt;
    }

    @Override
    public int hashCode() {
        int result = this.server.hashCode();
        return (result * 31) + Long.hashCode(this.createdAt);
    }

    @Override
    public String toString() {
        // The server part prints through ServerEntry.toString, so only its id appears.
        return "Snapshot(server=" + this.server + ", createdAt=" + this.createdAt + ")";
    }
}
