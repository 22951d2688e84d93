package app.p2p;

import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;

import R3.Pair;
import R3.Unit;

import W3.Continuation;

import Y3.SuspendLambda;

import android.content.Context;
import android.net.Uri;

import app.lift.util.AppHelpers;
import app.playback3.MultiRoleHolder;

import h4.Function2;

import i4.Intrinsics;

import s4.CoroutineScope;

import java.util.Map;

/**
 * Stats report sent when a segment assembled from peers fails its hash check. The description
 * records a fallback to the CDN.
 */
public final class HashMismatchReport extends SuspendLambda implements Function2 {
    public Object scope;
    public final P2pProxy runtime;
    public final String url;
    public final String peers;
    public final int segmentBytes;
    public final long p2pBytes;
    public final int httpRanges;
    public final String videoId;

    public HashMismatchReport(P2pProxy runtime, String url, String peers, int segmentBytes, long p2pBytes, int httpRanges, String videoId, Continuation continuation) {
        super(2, continuation);
        this.runtime = runtime;
        this.url = url;
        this.peers = peers;
        this.segmentBytes = segmentBytes;
        this.p2pBytes = p2pBytes;
        this.httpRanges = httpRanges;
        this.videoId = videoId;
    }

    @Override
    public final Object g(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        HashMismatchReport hashMismatchReport = (HashMismatchReport) i((Continuation) completion, coroutineScope);
        Unit unit = Unit.a;
        hashMismatchReport.k(unit);
        return unit;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        String str = this.videoId;
        HashMismatchReport hashMismatchReport = new HashMismatchReport(this.runtime, this.url, this.peers, this.segmentBytes, this.p2pBytes, this.httpRanges, str, continuation);
        hashMismatchReport.scope = obj;
        return hashMismatchReport;
    }

    /**
     * Any exception is caught and discarded, so a failed report never reaches the caller.
     */
    @Override
    public final Object k(Object obj) {
        Unit unit = Unit.a;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AppHelpers.throwIfFailure(obj);
        P2pProxy runtime = this.runtime;
        Context context = runtime.appContext;
        String url = this.url;
        String peers = this.peers;
        int segmentBytes = this.segmentBytes;
        long p2pBytes = this.p2pBytes;
        int httpRanges = this.httpRanges;
        try {
            AppHttpFactory appHelpers = AppApiDomainManager.companion;
            Intrinsics.d(context, "access$getAppContext$p(...)");
            String baseUrl = (String) S3.m_2.T0(appHelpers.getProbeRepository(context).getBaseUrls(null));
            // With no base URL the report is skipped entirely.
            if (baseUrl == null) {
                return unit;
            }
            Intrinsics.d(context, "access$getAppContext$p(...)");
            MultiRoleHolder multiRoleHolder = new MultiRoleHolder(context, 9);
            String url2 = q4.k.i1(baseUrl, '/') + "/stats";
            Pair pair = new Pair("cat", "");
            Pair pair2 = new Pair("sub", "p2p_hash_mismatch");
            Pair pair3 = new Pair("description", "P2P assembled segment hash mismatch; fallback to CDN; url=" + url + "; peers=[" + peers + "]");
            // A segment URL without a path is sent with an empty segment path.
            String encodedPath = Uri.parse(url).getEncodedPath();
            if (encodedPath == null) {
                encodedPath = "";
            }
            Pair[] pairs = new Pair[7];
            pairs[0] = pair;
            pairs[1] = pair2;
            pairs[2] = pair3;
            pairs[3] = new Pair("segment_path", q4.k.f1(1024, encodedPath));
            pairs[4] = new Pair("segment_bytes", String.valueOf(segmentBytes));
            pairs[5] = new Pair("p2p_bytes", String.valueOf(p2pBytes));
            pairs[6] = new Pair("http_ranges", String.valueOf(httpRanges));
            Map map = S3.A_2.y0(pairs);
            String videoId = this.videoId;
            // video_id is added only when a video id is present.
            Map videoParams = videoId != null ? S3.A_2.x0(new Pair("video_id", videoId)) : S3.v_2.i;
            multiRoleHolder.sendStatsWithParams(url2, "error", "hash_mismatch", S3.A_2.z0(map, videoParams));
        } catch (Throwable th) {
            AppHelpers.wrapFailure(th);
        }
        return unit;
    }
}
