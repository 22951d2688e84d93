/*
 * Runs one of two startup tasks chosen by kind. Kind 0 calls ProcessExitStats.collectNewExits on
 * API 30 and up, logging failures, then recoverCapturedException. Whatever happens, it then
 * refreshes the pending-event flag, enables exit stats and sets the stats URL. Any other kind runs
 * a hardware key attestation probe unless marker 43 is already stored: it creates a temporary EC
 * key in the Android Keystore with a random challenge, checks that the key is hardware-backed and
 * attested, proves the certificate matches the key, deletes the key, and records a supported,
 * unsupported or failed event. The marker is stored only after that event is recorded.
 */
package app.update;








import kotlin.collections.CollectionsKt;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.util.Log;

import app.lift.util.AppHelpers;

import io.lift.app.LiftApplication;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HardwareAttestationProbe implements Function0 {
    /**
     * 0 selects the exit-stats task; any other value selects the attestation probe.
     */
    public final int kind;
    public final LiftApplication application;

    public HardwareAttestationProbe(LiftApplication application, int kind) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.kind) {
            case 0: {
                int initialValue = LiftApplication.initialValue;
                Context applicationContext = this.application.getApplicationContext();
                ProcessExitStats processExitStats = ProcessExitStats.instance;
                Context applicationContext2 = applicationContext.getApplicationContext();
                try {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Collecting new exits is gated to API 30 and up; a failure is only logged, so
                    // recoverCapturedException still runs on every API level.
                    if (sdkInt >= 30) {
                        Object collectResult;
                        try {
                            ProcessExitStats.collectNewExits(applicationContext2);
                            collectResult = Unit.INSTANCE;
                        } catch (Throwable collectFailure) {
                            collectResult = AppHelpers.wrapFailure(collectFailure);
                        }
                        Throwable collectError = (collectResult instanceof Result.Failure ? ((Result.Failure) collectResult).exception : null);
                        if (collectError != null) {
                            Log.e("ProcessExitStats", "Unable to collect process exit information", collectError);
                        }
                    }
                    ProcessExitStats.recoverCapturedException(applicationContext2);
                    unit = Unit.INSTANCE;
                } finally {
                    AtomicBoolean atomicBoolean = ProcessExitStats.hasPendingEvents;
                    boolean hasPending;
                    // Pending events are read under ProcessExitStats.lock; the flag is true only
                    // when the loaded events are non-empty.
                    synchronized (ProcessExitStats.lock) {
                        ProcessExitStats processExitStats2 = ProcessExitStats.instance;
                        hasPending = ProcessExitStats.loadPendingEvents(applicationContext2).length() > 0;
                    }
                    atomicBoolean.set(hasPending);
                    ProcessExitStats.exitStatsEnabled.set(true);
                    // URL choice: a non-blank lastSourceUrl wins; a blank one counts as absent and
                    // the first entry of buildStatsUrls with an empty argument is tried instead;
                    // nothing is updated when neither yields a value.
                    String sourceUrl = ProcessExitStats.lastSourceUrl;
                    if (StringsKt.isBlank(sourceUrl)) {
                        sourceUrl = null;
                    }
                    if (sourceUrl == null) {
                        sourceUrl = (String) CollectionsKt.firstOrNull((java.util.List) ProcessExitStats.buildStatsUrls(applicationContext2, ""));
                    }
                    if (sourceUrl != null) {
                        ProcessExitStats.updateStatsUrl(applicationContext2, sourceUrl);
                    }
                }
                return unit;
            }
            default: {
                int initialValue = LiftApplication.initialValue;
                Context applicationContext3 = this.application.getApplicationContext();
                SupportedResult clickListener = SupportedResult.instance;
                Context applicationContext4 = applicationContext3.getApplicationContext();
                // Holds the marker of the last completed probe in private preferences.
                SharedPreferences preferences = applicationContext4.getSharedPreferences("hardware_attestation_probe", 0);
                unit = Unit.INSTANCE;
                // Probes when the stored marker is not 43; the -1 default means a first run always
                // probes.
                if (preferences.getLong("last_probed_version_attestation_stats_v2", -1L) != 43L) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // A random alias gives each probe its own keystore entry, so it cannot touch
                    // existing keys and the finally block deletes only this one.
                    String alias = "lift-attestation-probe-" +
                            UUID.randomUUID();
                    Object probeResult;
                    KeyStore keyStore;
                    try {
                        // If the Android Keystore cannot be opened, the probe ends as
                        // keystore_unavailable without generating a key.
                        keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                    } catch (Exception e) {
                        Log.w("HardwareAttestation", "Android Keystore could not be opened", e);
                        keyStore = null;
                    }
                    if (keyStore == null) {
                        probeResult = new FailedResult("keystore_unavailable");
                    } else {
                        try {
                            // 32 random bytes serve as the attestation challenge and as the data
                            // signed and verified below.
                            byte[] challenge = new byte[32];
                            new SecureRandom().nextBytes(challenge);
                            // 12 = sign | verify
                            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, 12)
                                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                                    .setDigests("SHA-256").setAttestationChallenge(challenge).build();
                            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
                            generator.initialize(spec);
                            KeyPair generateKeyPair = generator.generateKeyPair();
                            KeyInfo keyInfo = (KeyInfo) KeyFactory.getInstance("EC", "AndroidKeyStore")
                                    .getKeySpec(generateKeyPair.getPrivate(), KeyInfo.class);
                            // On API 31 and up the key counts as hardware-backed when
                            // getSecurityLevel is 1, 2 or -1; earlier levels rely on
                            // isInsideSecureHardware.
                            boolean insideSecureHardware = sdkInt >= 31 ?
                                    ArraysKt.toSet(new Integer[]{1, 2, -1}).contains(Integer
                                            .valueOf(keyInfo.getSecurityLevel())) :
                                    keyInfo.isInsideSecureHardware();
                            // A key outside secure hardware ends as software_keystore before any
                            // certificate is read.
                            if (!insideSecureHardware) {
                                probeResult = new UnsupportedResult("software_keystore");
                            } else {
                                Certificate[] chain = keyStore.getCertificateChain(alias);
                                // An attested key needs its own certificate plus at least one
                                // issuer, so a missing chain or a single certificate gives
                                // attestation_chain_missing.
                                if (chain == null || chain.length < 2) {
                                    probeResult = new UnsupportedResult("attestation_chain_missing");
                                } else {
                                    // chain[0] is the certificate for the generated key; it must
                                    // be an X.509 certificate.
                                    Certificate element = chain.length == 0 ? null : chain[0];
                                    X509Certificate attestationCert = element instanceof X509Certificate ?
                                            (X509Certificate) element : null;
                                    Object proof;
                                    if (attestationCert == null) {
                                        proof = new UnsupportedResult("attestation_certificate_missing");
                                    }
                                    // Android key attestation extension
                                    else if (attestationCert.getExtensionValue("1.3.6.1.4.1.11129.2.1.17") == null) {
                                        proof = new UnsupportedResult("attestation_extension_missing");
                                    }
                                    else {
                                        // Signs the challenge with the new private key and
                                        // verifies it with the public key from the attestation
                                        // certificate; a match shows the certificate belongs to
                                        // this key, otherwise the result is key_proof_failed.
                                        Signature signer = Signature.getInstance("SHA256withECDSA");
                                        signer.initSign(generateKeyPair.getPrivate());
                                        signer.update(challenge);
                                        byte[] sign = signer.sign();
                                        Signature verifier = Signature.getInstance("SHA256withECDSA");
                                        verifier.initVerify(attestationCert.getPublicKey());
                                        verifier.update(challenge);
                                        // Success is represented by the SupportedResult.instance
                                        // sentinel. The branches below test for it with equals.
                                        proof = verifier.verify(sign) ? clickListener :
                                                new FailedResult("key_proof_failed");
                                    }
                                    probeResult = proof;
                                }
                            }
                        } catch (Exception e) {
                            Log.w("HardwareAttestation", "Hardware attestation probe failed", e);
                            probeResult = new FailedResult("keystore_probe_error");
                        } finally {
                            Object deleteResult;
                            try {
                                keyStore.deleteEntry(alias);
                                deleteResult = unit;
                            } catch (Throwable deleteFailure) {
                                deleteResult = AppHelpers.wrapFailure(deleteFailure);
                            }
                            Throwable deleteError = (deleteResult instanceof Result.Failure ? ((Result.Failure) deleteResult).exception : null);
                            if (deleteError != null) {
                                Log.w("HardwareAttestation", "Unable to remove temporary probe key", deleteError);
                            }
                        }
                    }
                    boolean recordAttestationEvent;
                    // Maps the result to one event: supported with hardware_keystore, or
                    // unsupported or probe_failed carrying the result's reason.
                    if (probeResult.equals(clickListener)) {
                        recordAttestationEvent = ProcessExitStats.instance
                                .recordAttestationEvent(applicationContext4, "attestation_supported",
                                        "hardware_keystore");
                    } else if (probeResult instanceof UnsupportedResult) {
                        recordAttestationEvent = ProcessExitStats.instance
                                .recordAttestationEvent(applicationContext4, "attestation_unsupported",
                                        ((UnsupportedResult) probeResult).reason);
                    } else if (probeResult instanceof FailedResult) {
                        recordAttestationEvent = ProcessExitStats.instance
                                .recordAttestationEvent(applicationContext4, "attestation_probe_failed",
                                        ((FailedResult) probeResult).reason);
                    } else {
                        // Any other result type has no event and throws.
                        throw new NoWhenBranchMatchedException();
                    }
                    // The marker is written only when recording reports success, so a failed
                    // record makes the next run probe again; commit() writes it synchronously.
                    if (recordAttestationEvent) {
                        preferences.edit().putLong("last_probed_version_attestation_stats_v2", 43L).commit();
                    }
                }
                return unit;
            }
        }
    }
}
