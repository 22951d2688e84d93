/*
 * Result of a signer check: matched, mismatched, or signers could not be read.
 */
package app.update;

public enum SignatureStatus {
    TRUSTED,
    REJECTED,
    UNAVAILABLE
}
