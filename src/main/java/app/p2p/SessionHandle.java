/*
 * Value pair of a P2pRuntime session and a createdNow flag. Equality, hashing and toString are all
 * computed over both fields.
 */
package app.p2p;

import kotlin.jvm.internal.Intrinsics;

public final class SessionHandle {
    public final P2pRuntime p2pSession;
    public final boolean createdNow;

    public SessionHandle(P2pRuntime session, boolean createdNow) {
        // A null session is rejected here, so hashCode can call the session's hashCode directly.
        Intrinsics.checkNotNullParameter(session, "session");
        this.p2pSession = session;
        this.createdNow = createdNow;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SessionHandle) {
                SessionHandle other = (SessionHandle) o;
                if (Intrinsics.areEqual(this.p2pSession, other.p2pSession) && this.createdNow == other.createdNow) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int sessionHash = this.p2pSession.hashCode() * 31;
        int createdNowHash = Boolean.hashCode(this.createdNow);
        // Computes 31 * session hash + Boolean hash, where Boolean.hashCode is 1231 for true and
        // 1237 for false. A session hashing to 1 with createdNow true gives 31 + 1231 = 1262.
        return createdNowHash + sessionHash;
    }

    @Override
    public final String toString() {
        return "SessionHandle(p2pSession=" + this.p2pSession + ", createdNow=" + this.createdNow + ")";
    }
}
