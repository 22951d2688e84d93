/*
 * Coroutine body that reports a P2P segment whose assembled bytes failed hash verification to the
 * app's stats endpoint. invoke builds a fresh instance through create, which binds the scope, and
 * then runs invokeSuspend synchronously with Unit. invokeSuspend takes the first probe base URL
 * and builds seven string parameters: category, sub-type, description, segment path, segment
 * bytes, P2P bytes and HTTP range count. It adds video_id when one is present and hands everything
 * to StatsSender under category "error" and event "hash_mismatch". Any throwable inside the
 * reporting block is caught and wrapped, so the body returns Unit whether or not the report was
 * sent.
 */
package app.p2p;

import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;
import android.net.Uri;

import app.lift.util.AppHelpers;
import app.playback3.StatsSender;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import java.util.Map;

public final class HashMismatchReport extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        HashMismatchReport hashMismatchReport = (HashMismatchReport) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        hashMismatchReport.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.videoId;
        // Copies every captured value into a new instance, so each launch runs with its own state
        // object. Only the scope is attached afterwards.
        HashMismatchReport hashMismatchReport = new HashMismatchReport(this.runtime, this.url, this.peers, this.segmentBytes, this.p2pBytes, this.httpRanges, str, continuation);
        hashMismatchReport.scope = obj;
        return hashMismatchReport;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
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
            Intrinsics.checkNotNullExpressionValue(context, "access$getAppContext$p(...)");
            // Only the first base URL is used. An empty list yields null, and the check below then
            // ends the report.
            String baseUrl = (String) kotlin.collections.CollectionsKt.firstOrNull(appHelpers.getProbeRepository(context).getBaseUrls(null));
            // With no base URL there is nowhere to send the report, so the coroutine ends without
            // sending anything.
            if (baseUrl == null) {
                return unit;
            }
            Intrinsics.checkNotNullExpressionValue(context, "access$getAppContext$p(...)");
            StatsSender multiRoleHolder = new StatsSender(context);
            // Trailing slashes are trimmed before the path is appended. A base ending in "/api//"
            // therefore becomes ".../api/stats" rather than ".../api///stats".
            String url2 = kotlin.text.StringsKt.trimEnd(baseUrl, '/') + "/stats";
            Pair pair = new Pair("cat", "");
            Pair pair2 = new Pair("sub", "p2p_hash_mismatch");
            Pair pair3 = new Pair("description", "P2P assembled segment hash mismatch; fallback to CDN; url=" + url + "; peers=[" + peers + "]");
            // getEncodedPath can return null for a URI without a path. In that case the
            // segment_path parameter is an empty string instead of failing.
            String encodedPath = Uri.parse(url).getEncodedPath();
            if (encodedPath == null) {
                encodedPath = "";
            }
            Pair[] pairs = new Pair[7];
            pairs[0] = pair;
            pairs[1] = pair2;
            pairs[2] = pair3;
            // The path is capped at 1024 characters to bound the size of the parameter. Shorter
            // paths pass through unchanged.
            pairs[3] = new Pair("segment_path", kotlin.text.StringsKt.take(encodedPath, 1024));
            pairs[4] = new Pair("segment_bytes", String.valueOf(segmentBytes));
            pairs[5] = new Pair("p2p_bytes", String.valueOf(p2pBytes));
            pairs[6] = new Pair("http_ranges", String.valueOf(httpRanges));
            Map map = kotlin.collections.MapsKt.mapOf(pairs);
            String videoId = this.videoId;
            // video_id is merged in only when a video id was supplied. Otherwise an empty map is
            // merged, leaving just the seven base parameters.
            Map videoParams = videoId != null ? kotlin.collections.MapsKt.mapOf(new Pair("video_id", videoId)) : kotlin.collections.MapsKt.emptyMap();
            // The base map never contains a video_id key, so the merge only adds entries and
            // overwrites none.
            multiRoleHolder.sendStatsWithParams(url2, "error", "hash_mismatch", kotlin.collections.MapsKt.plus(map, videoParams));
        } catch (Throwable th) {
            // Failures from the URL lookup, the StatsSender or Uri parsing are wrapped and dropped
            // here. The coroutine still completes with Unit.
            AppHelpers.wrapFailure(th);
        }
        return unit;
    }
}
