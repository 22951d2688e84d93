/*
 * Decides whether the running package is the expected build by hashing its signing certificate
 * with SHA-256 and comparing the result to a fixed digest. isTrustedCaller first requires the
 * package name "io.lift.app" and then returns any cached definite answer. Otherwise readSignatures
 * reads the signers and checkSignatures grades them; on API 28+ an unreadable result is retried
 * with the legacy flag. A definite result is cached for the process. An unreadable result is
 * reported through ErrorReporter and treated as trusted, with a 30-second window before the next
 * check.
 */
package app.update;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;


import kotlin.NoWhenBranchMatchedException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class SignatureVerifier {
    public static final SignatureVerifier INSTANCE = new SignatureVerifier();
    public static Long cacheTime;
    public static volatile Boolean cachedResult;

    public boolean isTrustedCaller(Context context) {
        if (!"io.lift.app".equals(context.getPackageName())) {
            return false;
        }
        // Double-checked read: cachedResult is volatile, so this lock-free path sees a value
        // written inside the lock.
        Boolean bool = cachedResult;
        if (bool != null) {
            return bool.booleanValue();
        }
        synchronized (this) {
            Boolean bool2 = cachedResult;
            if (bool2 != null) {
                return bool2.booleanValue();
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // After an unavailable result the caller is trusted for 30 seconds before checking again.
            Long l = cacheTime;
            if (l != null) {
                if (elapsedRealtime - l.longValue() < 30000) {
                    return true;
                }
            }
            // Below API 28 only the legacy mode is used. From API 28 the signing-certificates mode
            // is tried first.
            SignerRead read = readSignatures(context, Build.VERSION.SDK_INT < 28);
            SignatureStatus status = checkSignatures(read);
            String detail = read.detail;
            if (status == SignatureStatus.UNAVAILABLE && Build.VERSION.SDK_INT >= 28) {
                SignerRead fallbackRead = readSignatures(context, true);
                status = checkSignatures(fallbackRead);
                // The detail then joins both reads, for example "GET_SIGNING_CERTIFICATES:
                // count=0; GET_SIGNATURES: count=1".
                detail = detail + "; " + fallbackRead.detail;
            }
            // Ordinals 0, 1 and 2 follow the declaration order TRUSTED, REJECTED, UNAVAILABLE, so
            // reordering the enum changes this mapping.
            int ordinal = status.ordinal();
            if (ordinal == 0) {
                cachedResult = true;
                cacheTime = null;
                return true;
            } else if (ordinal == 1) {
                cachedResult = false;
                cacheTime = null;
                return false;
            } else if (ordinal == 2) {
                // Only an unavailable result sets cacheTime; a definite result clears it.
                cacheTime = Long.valueOf(elapsedRealtime);
                ErrorReporter errorReporter = ErrorReporter.INSTANCE;
                Context applicationContext = context.getApplicationContext();
                errorReporter.report(applicationContext, detail);
                return true;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    public static final SignatureStatus checkSignatures(SignerRead signerRead) {
        Signature signature;
        Signature[] signatureArr = signerRead.signatures;
        // Null or empty signers give UNAVAILABLE. More than one signer gives REJECTED even if one
        // of them would match.
        if (signatureArr == null || signatureArr.length == 0) {
            return SignatureStatus.UNAVAILABLE;
        }
        if (signatureArr.length == 1) {
            signature = signatureArr[0];
        } else {
            signature = null;
        }
        SignatureStatus signatureStatus = SignatureStatus.REJECTED;
        if (signature == null) {
            return signatureStatus;
        }
        byte[] digest;
        try {
            // The digest is taken over the encoded certificate bytes.
            digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
        // Expected SHA-256 digest of the signing certificate, as hex.
        String expectedHex = "CCC96373B012B745844558A28EDEF61E6B2E06FCB43D7D6BBB5F4446379F3C01";
        ArrayList<String> chunks = new ArrayList<>(32);
        // Splits the hex into two-character pairs. Each pair is parsed base 16 and cast to a byte,
        // so "CC" becomes 204 and then -52. The 64 characters give 32 bytes, the length of a
        // SHA-256 digest.
        for (int start = 0; start < expectedHex.length(); start += 2) {
            chunks.add(expectedHex.substring(start, Math.min(start + 2, expectedHex.length())));
        }
        ArrayList<Byte> arrayList = new ArrayList<>(chunks.size());
        for (String chunk : chunks) {
            arrayList.add(Byte.valueOf((byte) Integer.parseInt(chunk, 16)));
        }
        byte[] bArr = new byte[arrayList.size()];
        int size = arrayList.size();
        int i = 0;
        int i2 = 0;
        while (i < size) {
            bArr[i2] = arrayList.get(i).byteValue();
            i++;
            i2++;
        }
        // MessageDigest.isEqual compares the whole arrays; a length mismatch gives false.
        if (MessageDigest.isEqual(digest, bArr)) {
            return SignatureStatus.TRUSTED;
        }
        return signatureStatus;
    }

    /**
     * Never throws for lookup failures. Any exception becomes a SignerRead with null signatures,
     * and its detail holds the exception class and the first three stack frames, so
     * checkSignatures grades it UNAVAILABLE.
     */
    public static final SignerRead readSignatures(Context context, boolean useLegacyApi) {
        String str;
        Signature[] signatureArr;
        if (useLegacyApi) {
            str = "GET_SIGNATURES";
        } else {
            str = "GET_SIGNING_CERTIFICATES";
        }
        // The flag value is paired with the mode named in str.
        int i = 64;
        if (!useLegacyApi) {
            i = 134217728;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatureArr2 = null;
            PackageInfo packageInfo = null;
            // From API 33 the PackageInfoFlags overload is used; earlier versions use the int
            // overload.
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of((long) i));
            } else {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), i);
            }
            if (useLegacyApi) {
                signatureArr = packageInfo.signatures;
            } else if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    signatureArr2 = signingInfo.getApkContentsSigners();
                }
                signatureArr = signatureArr2;
            } else {
                signatureArr = null;
            }
            int i2 = 0;
            if (signatureArr != null) {
                i2 = signatureArr.length;
            }
            return new SignerRead(signatureArr, str + ": count=" + i2);
        } catch (Exception e) {
            String name = e.getClass().getName();
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Frames are joined with " | " and no limit, giving for example "GET_SIGNATURES:
            // java.lang.SecurityException; f1 | f2 | f3".
            return new SignerRead((Signature[]) null, str + ": " + name + "; " + CollectionsKt.joinToString(ArraysKt.take(stackTrace, 3), " | ", "", "", -1, "...", null));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so no checked exception is declared. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
