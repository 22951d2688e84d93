/*
 * Coroutine body that sends a stats report when a P2P segment's hash could not be verified at all,
 * together with the reason. invoke creates a fresh copy via create and runs invokeSuspend
 * synchronously with Unit. invokeSuspend picks the first probe base URL and maps the reason to an
 * event name. It then sends eight string parameters, plus video_id when present, under category
 * "error". The raw reason always goes out in both the "reason" parameter and the description, even
 * when the event name falls back to the generic one. Throwables inside the reporting block are
 * caught and wrapped, and Unit is returned either way.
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

public final class HashUnverifiedReport extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $originalUrl;
    public final long $p2pBytesDownloaded;
    public final String $peersSummary;
    public final int $segmentBytesLength;
    public final String $videoId;
    public final int $withinRangesHttpCount;
    public final String $withinRangesOverlapWithNextReason;
    public Object L$0;
    public final P2pProxy this$0;

    /**
     * The reason argument is stored in $withinRangesOverlapWithNextReason. It decides the event
     * name and is also copied into two of the sent parameters.
     */
    public HashUnverifiedReport(P2pProxy runtime, String reason, String originalUrl, String peersSummary, int segmentBytesLength, long p2pBytesDownloaded, int httpCount, String videoId, Continuation continuation) {
        super(2, continuation);
        this.this$0 = runtime;
        this.$withinRangesOverlapWithNextReason = reason;
        this.$originalUrl = originalUrl;
        this.$peersSummary = peersSummary;
        this.$segmentBytesLength = segmentBytesLength;
        this.$p2pBytesDownloaded = p2pBytesDownloaded;
        this.$withinRangesHttpCount = httpCount;
        this.$videoId = videoId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every captured value is copied into the new instance, and the scope is attached
        // separately below.
        HashUnverifiedReport hashUnverifiedReport = new HashUnverifiedReport(this.this$0, this.$withinRangesOverlapWithNextReason, this.$originalUrl, this.$peersSummary, this.$segmentBytesLength, this.$p2pBytesDownloaded, this.$withinRangesHttpCount, this.$videoId, continuation);
        hashUnverifiedReport.L$0 = obj;
        return hashUnverifiedReport;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        AppHelpers.throwIfFailure(obj);
        P2pProxy p2pProxy = this.this$0;
        String reason = this.$withinRangesOverlapWithNextReason;
        String originalUrl = this.$originalUrl;
        String peersSummary = this.$peersSummary;
        int segmentBytesLength = this.$segmentBytesLength;
        long p2pBytesDownloaded = this.$p2pBytesDownloaded;
        int httpCount = this.$withinRangesHttpCount;
        try {
            AppHttpFactory appHelpers = AppApiDomainManager.companion;
            Context context = p2pProxy.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "access$getAppContext$p(...)");
            // Only the first base URL is used. An empty list gives null and ends the report at the
            // next check.
            String baseUrl = (String) kotlin.collections.CollectionsKt.firstOrNull(appHelpers.getProbeRepository(context).getBaseUrls(null));
            if (baseUrl == null) {
                return unit;
            }
            Context context2 = p2pProxy.appContext;
            Intrinsics.checkNotNullExpressionValue(context2, "access$getAppContext$p(...)");
            StatsSender multiRoleHolder = new StatsSender(context2);
            String url = kotlin.text.StringsKt.trimEnd(baseUrl, '/') + "/stats";
            // Known reasons are reported as their own event; anything else falls back to a generic one.
            String eventName;
            // A String switch on a null reason throws NullPointerException, which the surrounding
            // catch absorbs, so no report is sent. As an example, "hash_not_found" is sent as
            // event hash_not_found, while any unlisted value is sent as
            // hash_verification_unavailable.
            switch (reason) {
                case "hash_error_busy":
                    eventName = reason;
                    break;
                case "hash_error_timeout":
                    eventName = reason;
                    break;
                case "hash_not_found":
                    eventName = reason;
                    break;
                case "hash_response_unavailable":
                    eventName = reason;
                    break;
                case "hash_error_upstream_error":
                    eventName = reason;
                    break;
                default:
                    eventName = "hash_verification_unavailable";
                    break;
            }
            Pair pair = new Pair("cat", "");
            // The unmapped reason is kept here, so a report sent under the generic event still
            // carries the specific cause.
            Pair pair2 = new Pair("reason", reason);
            Pair pair3 = new Pair("sub", "p2p_hash_verification_unavailable");
            Pair pair4 = new Pair("description", "P2P segment hash could not be verified; reason=" + reason + "; fallback to CDN; url=" + originalUrl + "; peers=[" + peersSummary + "]");
            // A URI without a path gives null here, and the fallback keeps segment_path an empty
            // string.
            String encodedPath = Uri.parse(originalUrl).getEncodedPath();
            if (encodedPath == null) {
                encodedPath = "";
            }
            Pair[] pairs = new Pair[8];
            pairs[0] = pair;
            pairs[1] = pair2;
            pairs[2] = pair3;
            pairs[3] = pair4;
            // Segment paths longer than 1024 characters are cut to that length.
            pairs[4] = new Pair("segment_path", kotlin.text.StringsKt.take(encodedPath, 1024));
            pairs[5] = new Pair("segment_bytes", String.valueOf(segmentBytesLength));
            pairs[6] = new Pair("p2p_bytes", String.valueOf(p2pBytesDownloaded));
            pairs[7] = new Pair("http_ranges", String.valueOf(httpCount));
            Map map = kotlin.collections.MapsKt.mapOf(pairs);
            String videoId = this.$videoId;
            // video_id is added only for a non-null id. Otherwise the eight base parameters are
            // sent alone.
            Map videoParams = videoId != null ? kotlin.collections.MapsKt.mapOf(new Pair("video_id", videoId)) : kotlin.collections.MapsKt.emptyMap();
            // The event is the mapped name, which matches the raw reason only for the five listed
            // values.
            multiRoleHolder.sendStatsWithParams(url, "error", eventName, kotlin.collections.MapsKt.plus(map, videoParams));
            return unit;
        } catch (Throwable th) {
            // Errors from the URL lookup, Uri parsing or sending are wrapped and not rethrown.
            AppHelpers.wrapFailure(th);
            return unit;
        }
    }

    /**
     * Runs the body synchronously on a fresh copy bound to the given scope and always returns
     * Unit.
     */
    @Override // h4.Function2
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        HashUnverifiedReport hashUnverifiedReport = (HashUnverifiedReport) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        hashUnverifiedReport.invokeSuspend(unit);
        return unit;
    }
}
