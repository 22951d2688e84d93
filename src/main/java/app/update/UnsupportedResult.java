/*
 * Value holding why hardware attestation is not available, such as software_keystore or
 * attestation_chain_missing; HardwareAttestationProbe records the reason as
 * attestation_unsupported. Equality, hash and the Unsupported(reason=...) text depend only on
 * reason.
 */
package app.update;


import kotlin.jvm.internal.Intrinsics;
public final class UnsupportedResult {
    public final String reason;

    public UnsupportedResult(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsupportedResult)) {
            return false;
        }
        UnsupportedResult unsupportedResult = (UnsupportedResult) obj;
        String str = unsupportedResult.reason;
        String str2 = this.reason;
        return Intrinsics.areEqual(str2, str);
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "Unsupported(reason=" + this.reason + ")";
    }
}
