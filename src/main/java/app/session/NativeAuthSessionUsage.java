/*
 * Immutable record of session and premium usage: active sessions with their limit, a
 * NativePremiumStatus, and limits for favorites, favorite sections and progress. equals, hashCode
 * and toString each use all six fields in declaration order.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAuthSessionUsage {
    public final int activeSessions;
    public final int sessionLimit;
    public final NativePremiumStatus premium;
    public final int favoriteLimit;
    public final int favoriteSectionLimit;
    public final int progressLimit;

    public NativeAuthSessionUsage(
            final int activeSessions, final int sessionLimit, final NativePremiumStatus premium,
            final int favoriteLimit, final int favoriteSectionLimit, final int progressLimit) {
        super();
        this.activeSessions = activeSessions;
        this.sessionLimit = sessionLimit;
        this.premium = premium;
        this.favoriteLimit = favoriteLimit;
        this.favoriteSectionLimit = favoriteSectionLimit;
        this.progressLimit = progressLimit;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof NativeAuthSessionUsage) {
            final NativeAuthSessionUsage usage = (NativeAuthSessionUsage)other;
            // Fields are compared in declaration order, and the first mismatch returns false.
            // premium goes through areEqual, which compares with equals rather than identity.
            if (this.activeSessions != usage.activeSessions) {
                return false;
            } else if (this.sessionLimit != usage.sessionLimit) {
                return false;
            } else if (!Intrinsics.areEqual(this.premium, usage.premium)) {
                return false;
            } else if (this.favoriteLimit != usage.favoriteLimit) {
                return false;
            } else if (this.favoriteSectionLimit != usage.favoriteSectionLimit) {
                return false;
            } else {
                return this.progressLimit == usage.progressLimit;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.activeSessions);
        result = result * 31 + Integer.hashCode(this.sessionLimit);
        // Each step multiplies by 31 and then adds the next field: activeSessions 1 and
        // sessionLimit 3 give 1 * 31 + 3 = 34 before premium's hash is added.
        result = result * 31 + this.premium.hashCode();
        result = result * 31 + Integer.hashCode(this.favoriteLimit);
        result = result * 31 + Integer.hashCode(this.favoriteSectionLimit);
        result = result * 31 + Integer.hashCode(this.progressLimit);
        return result;
    }

    @Override
    public String toString() {
        // Produces text such as NativeAuthSessionUsage(activeSessions=1, sessionLimit=3,
        // premium=..., favoriteLimit=50, ...), with premium shown through its own toString.
        return new StringBuilder("NativeAuthSessionUsage(activeSessions=").append(this.activeSessions).append(", sessionLimit=")
                .append(this.sessionLimit).append(", premium=").append(this.premium).append(", favoriteLimit=").append(this.favoriteLimit)
                .append(", favoriteSectionLimit=").append(this.favoriteSectionLimit).append(", progressLimit=").append(this.progressLimit)
                .append(")").toString();
    }
}
