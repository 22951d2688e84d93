package app.p2p;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a session with whether this call created it. Equality and hash use both fields, and a null
 * session is rejected.
 */
public final class SessionHandle {
    public final P2pRuntime session;
    public final boolean createdNow;

    public SessionHandle(P2pRuntime session, boolean createdNow) {
        Intrinsics.checkNotNullParameter(session, "session");
        this.session = session;
        this.createdNow = createdNow;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SessionHandle) {
                SessionHandle other = (SessionHandle) o;
                if (Intrinsics.areEqual(this.session, other.session) && this.createdNow == other.createdNow) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int sessionHash = this.session.hashCode() * 31;
        int createdNowHash = Boolean.hashCode(this.createdNow);
        return createdNowHash + sessionHash;
    }

    @Override
    public final String toString() {
        return "SessionHandle(session=" + this.session + ", createdNow=" + this.createdNow + ")";
    }
}
