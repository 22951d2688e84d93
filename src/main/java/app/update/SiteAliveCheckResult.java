/*
 * Value record for a site liveness check: whether the site counted as alive, a reason text, and an
 * optional HTTP status and content type. Equality covers these four fields. toString also prints a
 * fixed downloadedBytes=0 entry, and hashCode mixes in a constant zero long hash.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class SiteAliveCheckResult {
    public final String contentType;
    public final boolean alive;
    public final String reason;
    public final Integer statusCode;

    /**
     * Bit 4 of mask forces statusCode to null and bit 8 forces contentType to null, whatever was
     * passed; other bits have no effect. Example: mask 12 keeps only alive and reason.
     */
    public SiteAliveCheckResult(boolean alive, String reason, Integer statusCode, String contentType, int mask) {
        Integer status = (mask & 4) != 0 ? null : statusCode;
        String type = (mask & 8) != 0 ? null : contentType;
        this.alive = alive;
        this.reason = reason;
        this.statusCode = status;
        this.contentType = type;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.alive);
        String result2 = this.reason;
        // Standard 31-multiplier chain in which null fields hash to 0. The trailing
        // Long.hashCode(0L) is 0, so it only adds one more multiply by 31.
        return ((((((result * 31) + (result2 == null ? 0 : result2.hashCode())) * 31) + (this.statusCode == null ? 0 : this.statusCode.hashCode())) * 31) + (this.contentType == null ? 0 : this.contentType.hashCode())) * 31 + Long.hashCode(0L);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SiteAliveCheckResult) {
            SiteAliveCheckResult siteAliveCheckResult = (SiteAliveCheckResult) other;
            // reason, statusCode and contentType are compared null-safely, so two nulls are equal.
            if (this.alive == siteAliveCheckResult.alive && Intrinsics.areEqual(this.reason, siteAliveCheckResult.reason) && Intrinsics.areEqual(this.statusCode, siteAliveCheckResult.statusCode) && Intrinsics.areEqual(this.contentType, siteAliveCheckResult.contentType)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SiteAliveCheckResult(alive=");
        sb.append(this.alive);
        sb.append(", reason=");
        sb.append(this.reason);
        sb.append(", statusCode=");
        sb.append(this.statusCode);
        sb.append(", contentType=");
        return HashUtils.appendOptional(sb, contentType, ", downloadedBytes=0)");
    }
}
