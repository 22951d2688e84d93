/*
 * Value holding why a hardware attestation probe failed, such as keystore_unavailable or
 * key_proof_failed; equality, hash and the Failed(reason=...) text depend only on reason, so two
 * results with the same reason compare equal.
 */
package app.update;


import kotlin.jvm.internal.Intrinsics;
public final class FailedResult {
    public final String reason;

    public FailedResult(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailedResult)) {
            return false;
        }
        FailedResult failedResult = (FailedResult) obj;
        String str = failedResult.reason;
        String str2 = this.reason;
        return Intrinsics.areEqual(str2, str);
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
