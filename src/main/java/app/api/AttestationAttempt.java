/*
 * Value pairing an optional proof, held as a Pair, with a status string. equals compares both with
 * null-safe checks.
 */
package app.api;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class AttestationAttempt {
    public final Pair proof;
    public final String status;

    public AttestationAttempt(Pair proof, String status) {
        this.proof = proof;
        this.status = status;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof AttestationAttempt)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.proof, ((AttestationAttempt)other).proof)) {
            return false;
        }
        return Intrinsics.areEqual(this.status, ((AttestationAttempt)other).status);
    }

    @Override
    public int hashCode() {
        Pair proof = this.proof;
        // A null proof hashes as 0. status is dereferenced directly, so hashCode expects it to be
        // non-null.
        return this.status.hashCode() + (proof == null ? 0 : proof.hashCode()) * 0x1F;
    }

    @Override
    public String toString() {
        return "AttestationAttempt(proof=" + this.proof + ", status=" + this.status + ")";
    }
}
