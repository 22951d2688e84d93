/*
 * Immutable outcome of checking one peer against the peer filter: whether the peer is accepted,
 * plus a non-null reason text, with value equality over both fields.
 */
package app.p2p;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class PeerQueryMatch {
    public final boolean accepted;
    public final String reason;

    /**
     * The reason is checked non-null here, so hashCode can call reason.hashCode() without a null
     * check.
     */
    public PeerQueryMatch(String reason, boolean accepted) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.accepted = accepted;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof PeerQueryMatch)) {
                return false;
            }

            PeerQueryMatch otherMatch = (PeerQueryMatch) other;
            boolean sameAccepted = accepted == otherMatch.accepted;
            if (!sameAccepted) {
                return false;
            }

            if (!Intrinsics.areEqual(reason, otherMatch.reason)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * hash(accepted) + reason hash, which keeps it consistent with equals.
        int result = Boolean.hashCode(accepted);
        return reason.hashCode() + result * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PeerQueryMatch(accepted=");
        sb.append(accepted);
        sb.append(", reason=");
        return HashUtils.appendAndBuild(sb, reason, ")");
    }
}
