/*
 * Holds the outcome of fetching a domain list: the domains plus an optional error message, with
 * value equality, hashing and a printable form over both fields.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DomainsFetchResult {
    public final String error;
    public final List<String> domains;

    public DomainsFetchResult(String error, List<String> domains) {
        this.domains = domains;
        this.error = error;
    }

    @Override
    public int hashCode() {
        // domains is dereferenced directly here, so it must be non-null for hashing. A null error
        // hashes as 0.
        int result = this.domains.hashCode();
        String str = this.error;
        return (result * 31) + (str == null ? 0 : str.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DomainsFetchResult)) {
            return false;
        }
        DomainsFetchResult domainsFetchResult = (DomainsFetchResult) other;
        if (!Intrinsics.areEqual(this.domains, domainsFetchResult.domains)) {
            return false;
        }
        String str = this.error;
        String str2 = domainsFetchResult.error;
        // Identical references, including both being null, count as equal. Otherwise a null error
        // on this side, or differing text, makes the two results unequal.
        if (str != str2) {
            if (str == null || !str.equals(str2)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public String toString() {
        return "DomainsFetchResult(domains=" + this.domains + ", error=" + this.error + ")";
    }
}
