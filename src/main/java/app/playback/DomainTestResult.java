/*
 * Immutable value that holds a domain together with a manifest URL, a first chunk URL and an
 * optional manifest duration in milliseconds. Equality and hashing cover all four fields, so two
 * results match only when every field matches, and they can be used as keys or in sets.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class DomainTestResult {
    public final String domain;
    public final String firstChunkUrl;
    public final String manifestUrl;
    /**
     * Nullable, and the only field the constructor leaves unchecked.
     */
    public final Long manifestDurationMs;

    /**
     * Intrinsics throws at once if domain, manifestUrl or firstChunkUrl is null, which lets
     * hashCode dereference them without a guard.
     */
    public DomainTestResult(String domain2, String manifestUrl2, String firstChunkUrl2, Long manifestDurationMs2) {
        Intrinsics.checkNotNullParameter(domain2, "domain");
        Intrinsics.checkNotNullParameter(manifestUrl2, "manifestUrl");
        Intrinsics.checkNotNullParameter(firstChunkUrl2, "firstChunkUrl");
        this.domain = domain2;
        this.manifestUrl = manifestUrl2;
        this.firstChunkUrl = firstChunkUrl2;
        this.manifestDurationMs = manifestDurationMs2;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DomainTestResult)) {
            return false;
        }

        DomainTestResult that = (DomainTestResult) obj;

        boolean domainEquals      = Intrinsics.areEqual(this.domain, that.domain);
        boolean manifestUrlEquals = Intrinsics.areEqual(this.manifestUrl, that.manifestUrl);
        boolean chunkUrlEquals    = Intrinsics.areEqual(this.firstChunkUrl, that.firstChunkUrl);
        // areEqual is null-safe, so two results that both lack a duration still count as equal.
        boolean durationEquals    = Intrinsics.areEqual(this.manifestDurationMs, that.manifestDurationMs);

        return domainEquals && manifestUrlEquals && chunkUrlEquals && durationEquals;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and a null duration adds 0, so
        // equal objects always get equal hashes.
        int result = this.domain.hashCode();
        result = 31 * result + this.manifestUrl.hashCode();
        result = 31 * result + this.firstChunkUrl.hashCode();
        Long duration = this.manifestDurationMs;
        result = 31 * result + (duration == null ? 0 : duration.hashCode());
        return result;
    }

    public String toString() {
        return "DomainTestResult(domain=" + this.domain + ", manifestUrl=" + this.manifestUrl + ", firstChunkUrl=" + this.firstChunkUrl + ", manifestDurationMs=" + this.manifestDurationMs + ")";
    }
}
