/*
 * Pairs the signers read from PackageManager, null when none could be read, with a detail string
 * that ends up in error reports.
 */
package app.update;

import android.content.pm.Signature;

import java.util.Arrays;
import java.util.Objects;

public final class SignerRead {
    public final String detail;
    public final Signature[] signatures;

    public SignerRead(Signature[] signatures, String detail) {
        this.signatures = signatures;
        this.detail = detail;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SignerRead)) {
            return false;
        }
        SignerRead signerRead = (SignerRead) obj;
        // Objects.equals on arrays compares references, so the signatures match only when both
        // hold the same array object.
        if (Objects.equals(this.signatures, signerRead.signatures) && Objects.equals(this.detail, signerRead.detail)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Signature[] signatureArr = this.signatures;
        // Array contents are hashed with Arrays.hashCode, and a null array counts as 0. detail
        // must be non-null here.
        return this.detail.hashCode() + ((signatureArr == null ? 0 : Arrays.hashCode(signatureArr)) * 31);
    }

    @Override
    public String toString() {
        return "SignerRead(signatures=" + Arrays.toString(this.signatures) + ", detail=" + this.detail + ")";
    }
}
