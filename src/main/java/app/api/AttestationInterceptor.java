/*
 * Adds hardware-attestation headers to outgoing OkHttp requests that carry the query parameter
 * _ap_platform=android. Other requests, and a GET to /country tagged with the shared
 * AppHttpFactory instance, pass through untouched. For the rest a status is chosen: non_https for
 * plain HTTP to a host that is not local, signing_failed if signing throws, and otherwise whatever
 * signRequest returns. That status always goes out as a header, plus chain and signature headers
 * when a proof exists. Each non-ok status is logged once per host and status pair, using a set
 * shared by all calls on this interceptor.
 */
package app.api;

import android.util.Log;

import app.task.HashUtils;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AttestationInterceptor implements Interceptor {

    /**
     * Created in SYNCHRONIZED lazy mode, so the attestation manager is built once, on the first
     * signing, even when requests arrive on several threads.
     */
    public final Object attestor;

    /**
     * Holds host:status keys that have already been logged. Calls lock the set before adding, and
     * nothing removes entries, so each pair is warned about at most once per interceptor.
     */
    public final LinkedHashSet reportedFailures;

    public AttestationInterceptor() {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Object value = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppAttestationManager::new);
        this.reportedFailures = linkedHashSet;
        this.attestor = value;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        LinkedHashSet linkedHashSet = this.reportedFailures;
        Request request = chain.request();
        HttpUrl url = request.url();
        if (!Intrinsics.areEqual(url.queryParameter("_ap_platform"), "android")) {
            return chain.proceed(request);
        }
        String str = request.method();
        if (Intrinsics.areEqual(str, "GET") && url.encodedPath().equals("/country")
                && request.tag(AppHttpFactory.class) == AppHttpFactory.instance) {
            return chain.proceed(request);
        }
        AttestationAttempt attestationAttempt;
        attempt: {
            // Plain HTTP is only attested for allowed hosts
            if (!url.isHttps()) {
                List list = UrlPolicy.localHosts;
                String scheme = url.scheme();
                String host = url.host();
                int port = url.port();
                Intrinsics.checkNotNullParameter(scheme, "scheme");
                Intrinsics.checkNotNullParameter(host, "host");
                if (!scheme.equals("http") || !UrlPolicy.isLocalHost(scheme + "://" + host + ":" + port)) {
                    attestationAttempt = new AttestationAttempt(null, "non_https");
                    break attempt;
                }
            }
            try {
                attestationAttempt = ((AppAttestationManager) ((Lazy) this.attestor).getValue()).signRequest(request);
            } catch (Throwable th) {
                Log.w("AppAttestation", "Hardware proof failed", th);
                attestationAttempt = new AttestationAttempt(null, "signing_failed");
            }
        }
        if (!Intrinsics.areEqual(attestationAttempt.status, "ok")) {
            String failureKey = HashUtils.concatThree(url.host(), ":", attestationAttempt.status);
            boolean added;
            synchronized (linkedHashSet) {
                added = linkedHashSet.add(failureKey);
            }
            // add returns false for a key already present, so a second failure with the same host
            // and status logs nothing.
            if (added) {
                Log.w("AppAttestation", "Hardware proof not sent: " + attestationAttempt.status + "; host=" + url.host());
            }
        }
        Request.Builder newBuilder = request.newBuilder();
        // Set for every status, including ok, so the server learns why a proof is absent.
        newBuilder.header("X-Lift-Attestation-Status", attestationAttempt.status);
        Pair pair2 = attestationAttempt.proof;
        if (pair2 != null) {
            String str2 = (String) pair2.getFirst();
            String str3 = (String) pair2.getSecond();
            newBuilder.header("X-Lift-Attestation-Chain", str2);
            newBuilder.header("X-Lift-Attestation-Signature", str3);
        }
        return chain.proceed(newBuilder.build());
    }
}
