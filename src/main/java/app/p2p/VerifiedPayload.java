/*
 * Holds an assembled segment payload with its missing ranges, peer byte count, hash algorithm,
 * expected hash and source label, and checks the bytes against the expected hash.
 */
package app.p2p;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class VerifiedPayload {
    public final byte[] bytes;
    public final String expectedHash;
    public final HashAlgorithm hashType;
    public final Object ranges;
    public final String sourceLabel;
    public final long p2pBytes;

    public VerifiedPayload(byte[] bytes, List ranges, long p2pBytes, HashAlgorithm hashType, String expectedHash, String sourceLabel) {
        this.bytes = bytes;
        this.ranges = ranges;
        this.p2pBytes = p2pBytes;
        this.hashType = hashType;
        this.expectedHash = expectedHash;
        this.sourceLabel = sourceLabel;
    }

    /**
     * Returns false when there is no algorithm or the expected hash is null or blank. Ordinal 0
     * selects MD5 and 1 selects SHA-256. The digest is rendered as two lowercase hex digits per
     * byte, so byte 10 becomes 0a and byte -1 becomes ff, and it is compared with the expected
     * hash ignoring case.
     */
    public final boolean verifyHash() throws NoSuchAlgorithmException {
        String algorithm;
        HashAlgorithm hashAlgorithm = this.hashType;
        if (hashAlgorithm == null) {
            return false;
        }
        int ordinal = hashAlgorithm.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            algorithm = "SHA-256";
        } else {
            algorithm = "MD5";
        }
        String hash = this.expectedHash;
        if (hash == null || StringsKt.isBlank(hash)) {
            return false;
        }
        // MessageDigest.getInstance throws NoSuchAlgorithmException when the platform lacks the
        // algorithm, and the exception reaches the caller.
        byte[] digest = MessageDigest.getInstance(algorithm).digest(this.bytes);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            int unsigned = value & 255;
            if (unsigned < 16) {
                sb.append('0');
            }
            CharsKt.checkRadix(16);
            String hex = Integer.toString(unsigned, 16);
            Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
            sb.append(hex);
        }
        return StringsKt.equals(sb.toString(), hash, true);
    }
}
