/*
 * Loads poster images into ImageViews, choosing among mirror image hosts when a URL points at a
 * known one. loadInto cancels the target already tagged on the view, trims the URL, and asks
 * pickHost for an ordered host list built from the domain pool, the saved preferred host and
 * per-host backoff. It then caps the size with scaleSize and hands off to a new PosterTarget
 * stored on the view tag. configureRequest holds the shared Coil settings and cache keys,
 * markHostFailed merges failures and may launch a report, and setPreferredHost promotes a host.
 */
package app.poster;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Pair;
import kotlin.text.StringsKt;

import app.api.AppApiDomainManager;
import app.api.BackoffAdapter;
import app.update.UpdateSources;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import io.lift.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;


import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class PosterLoader {
    /**
     * Main-thread cache of buildDomainPool's result; pickHost fills it and posts its clearing, so
     * it lasts only until the main looper reaches that message.
     */
    public static List<String> domainPool;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The same main-thread handler, under the name the trackers and targets use. */
    public static final Handler handler = mainHandler;
    private static final int LONG_EDGE_MAX_PX = 720;

    /**
     * Shared Coil decoder factory; its four-permit semaphore lets at most four bitmaps decode at
     * once.
     */
    public static final coil3.decode.BitmapFactoryDecoder.Factory imageCache = new coil3.decode.BitmapFactoryDecoder.Factory(kotlinx.coroutines.sync.SemaphoreKt.Semaphore(4, 0), coil3.decode.ExifOrientationStrategy.RESPECT_PERFORMANCE);
    public static final CoroutineScope scope;
    public static final AtomicBoolean poolLoaded;
    public static final AtomicBoolean poolLoading;
    /** Set by the first successful poster load, which alone is reported (PosterTask). */
    public static final AtomicBoolean successReported = new AtomicBoolean(false);

    /**
     * Host to backoff record; pickHost treats a host as ready when it has no entry or its
     * retryAtMs is not after now.
     */
    public static final ConcurrentHashMap<String, DomainFailure> hostBackoff;
    /**
     * Failure records keyed "imageUrl|host|code", updated atomically per key by markHostFailed.
     */
    public static final ConcurrentHashMap pendingPreloads;

    static {
        kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.JobKt.Job((kotlinx.coroutines.Job) null);
        kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
        poolLoaded = new AtomicBoolean(false);
        poolLoading = new AtomicBoolean(false);
        hostBackoff = new ConcurrentHashMap<>();
        pendingPreloads = new ConcurrentHashMap<>();
    }

    /**
     * Makes the host the first choice for later pickHost calls and clears its backoff so it is
     * ready at once; the preference is written only when it changed.
     */
    public static final void setPreferredHost(Context context, String host) {
        hostBackoff.remove(host);
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("poster_domain_pool", 0);
        if (!Intrinsics.areEqual(prefs.getString("preferred_image_host", null), host)) {
            prefs.edit().putString("preferred_image_host", host).apply();
        }
    }

    /**
     * Marks any tagged target cancelled and cancels it, clears the tag, disposes Coil's request
     * for the view and blanks the image, so a reused view shows nothing stale.
     */
    public static void cancel(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "target");
        Object tag = imageView.getTag(R.id.poster_loader_target);
        PosterTarget posterLoaderTarget = tag instanceof PosterTarget ? (PosterTarget) tag : null;
        if (posterLoaderTarget != null) {
            posterLoaderTarget.cancelled = true;
            posterLoaderTarget.cancel();
        }
        imageView.setTag(R.id.poster_loader_target, null);
        coil3.request.ViewTargetRequestManagerKt.getRequestManager(imageView).dispose();
        imageView.setImageDrawable(null);
    }

    /**
     * Clamps the side to 1..720 first, so 0 becomes 1 and 1000 becomes 720; loadInto's scaling
     * then leaves it unchanged.
     */
    public static void loadSquare(String str, ImageView imageView, int i) {
        Intrinsics.checkNotNullParameter(imageView, "target");
        int rounded = kotlin.ranges.RangesKt.coerceIn(i, 1, LONG_EDGE_MAX_PX);
        loadInto(str, imageView, rounded, rounded);
    }

    /**
     * The previous target is cancelled first so its late result cannot land on this view; a null
     * or blank URL becomes null, and hosts are looked up only for a non-null URL.
     */
    public static void loadInto(String str, ImageView imageView, int i, int i2) {
        Intrinsics.checkNotNullParameter(imageView, "target");
        Object tag = imageView.getTag(R.id.poster_loader_target);
        PosterTarget previousTarget = tag instanceof PosterTarget ? (PosterTarget) tag : null;
        if (previousTarget != null) {
            previousTarget.cancelled = true;
            previousTarget.cancel();
        }
        String trimmedUrl = str;
        if (trimmedUrl != null) {
            String s = StringsKt.trim((CharSequence) trimmedUrl).toString();
            trimmedUrl = s.length() > 0 ? s : null;
        }
        String url = trimmedUrl;
        PosterMirrors host;
        if (url != null) {
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            host = pickHost(context, url);
        } else {
            host = null;
        }
        Pair targetSize = scaleSize(i, i2);
        int width = ((Number) targetSize.getFirst()).intValue();
        int height = ((Number) targetSize.getSecond()).intValue();
        List hosts = host != null ? host.hosts : null;
        if (hosts == null) {
            hosts = CollectionsKt.emptyList();
        }
        // Stored on the view tag so the next loadInto or cancel for this view can find and stop
        // it.
        PosterTarget targetState = new PosterTarget(imageView, url, host != null ? host.fileName : null, hosts, width, height);
        imageView.setTag(R.id.poster_loader_target, targetState);
        // The list is empty only when the URL is null or pickHost returned null, since any
        // returned list holds the URL's own host; the URL is then loaded as given.
        if (hosts.isEmpty()) {
            targetState.load(url, null, null);
            return;
        }
        targetState.start();
    }

    public static PosterMirrors pickHost(Context context, String url) {
        Object res;
        try {
            res = Uri.parse(url);
        } catch (Throwable th) {
            res = kotlin.ResultKt.createFailure(th);
        }
        Uri uri = (Uri) (res instanceof Result.Failure ? null : res);
        if (uri == null) {
            return null;
        }
        Uri parsed = uri;
        if (!Intrinsics.areEqual(parsed.getScheme(), "https") || parsed.getPort() != -1 || parsed.getQuery() != null || parsed.getFragment() != null) {
            return null;
        }
        String host = parsed.getHost();
        if (host == null) {
            return null;
        }
        String lowerCase = host.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        List<String> pathSegments = parsed.getPathSegments();
        Intrinsics.checkNotNullExpressionValue(pathSegments, "getPathSegments(...)");
        String filePath = (String) CollectionsKt.lastOrNull(pathSegments);
        if (filePath == null || StringsKt.isBlank(filePath)) {
            return null;
        }
        // The cached pool is only used and filled on the main thread.
        List<String> pool;
        if (!Intrinsics.areEqual(Looper.myLooper(), mainHandler.getLooper())) {
            pool = buildDomainPool(context);
        } else {
            pool = domainPool;
            if (pool == null) {
                pool = buildDomainPool(context);
                domainPool = pool;
                // Clearing is posted, so main-thread calls reuse the pool until that message runs
                // and then rebuild it, picking up domain changes.
                mainHandler.post(() -> domainPool = null);
            }
        }
        if (!pool.contains(lowerCase)) {
            return null;
        }
        String prefs = context.getApplicationContext().getSharedPreferences("poster_domain_pool", 0).getString("preferred_image_host", null);
        // Order: the saved preferred host if still in the pool, then the URL's own host, then the
        // rest of the pool, duplicates removed. Example: pool [img.a, img.b, img.c], preference
        // img.c and URL host img.b give [img.c, img.b, img.a].
        Iterable hosts = CollectionsKt.distinct(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.listOfNotNull(prefs != null && pool.contains(prefs) ? prefs : null), lowerCase), pool));
        long now = System.currentTimeMillis();
        ArrayList readyHosts = new ArrayList<>();
        for (Object obj : hosts) {
            String candidate = (String) obj;
            DomainFailure failure = hostBackoff.get(candidate);
            long retryAt = failure != null ? failure.retryAtMs : 0L;
            if (retryAt <= now) {
                readyHosts.add(obj);
            }
        }
        ArrayList pendingHosts = new ArrayList<>();
        for (Object obj2 : hosts) {
            if (!readyHosts.contains((String) obj2)) {
                pendingHosts.add(obj2);
            }
        }
        // Hosts still in backoff go after the ready ones.
        ArrayList orderedHosts = new ArrayList(CollectionsKt.plus(readyHosts, CollectionsKt.sortedWith(pendingHosts, new HostRetryComparator())));
        return new PosterMirrors(filePath, orderedHosts);
    }

    /**
     * Shared poster settings: the four-permit decoder, software RGB_565 bitmaps at two bytes per
     * pixel, and every cache layer enabled.
     */
    public static void configureRequest(coil3.request.ImageRequest.Builder builder, String str, int i, int i2) {
        builder.decoderFactory(imageCache);
        coil3.request.ImageRequests_androidKt.allowHardware(builder, false);
        Bitmap.Config param = Bitmap.Config.RGB_565;
        coil3.request.ImageRequests_androidKt.bitmapConfig(builder, param);
        coil3.request.CachePolicy policyEnabled = coil3.request.CachePolicy.ENABLED;
        builder.memoryCachePolicy(policyEnabled);
        builder.diskCachePolicy(policyEnabled);
        builder.networkCachePolicy(policyEnabled);
        // Both sides must be positive, else IllegalArgumentException is thrown after the builder
        // already took the settings above.
        if (i <= 0) {
            throw new IllegalArgumentException("px must be > 0.");
        }
        if (i2 <= 0) {
            throw new IllegalArgumentException("px must be > 0.");
        }
        coil3.size.Size sizeInfo = coil3.size.SizeKt.Size(i, i2);
        builder.size(sizeInfo);
        // A long edge under 720 decodes at exact size, otherwise inexact is allowed: 300x300 is
        // EXACT, 720x480 INEXACT.
        builder.precision(Math.max(i, i2) < LONG_EDGE_MAX_PX ? coil3.size.Precision.EXACT : coil3.size.Precision.INEXACT);
        if (str != null) {
            // The disk key uses only the URL, so all sizes of one poster share a disk entry, while
            // the memory key adds the size, e.g. poster-v1:<url>:300x300. A null URL keeps Coil's
            // default keys.
            builder.diskCacheKey("poster-v1:".concat(str));
            builder.memoryCacheKey("poster-v1:" + str + ":" + i + "x" + i2);
        }
    }

    public static void markHostFailed(Context context, String str, String str2, Integer num, String str3) {
        String imageUrl = str;
        String host = str2;
        Integer num2 = num;
        String componentName = str3;
        // A null code counts as 0, so a failure without a code for URL u on img.a keys as
        // "u|img.a|0".
        String keyMsg = imageUrl + "|" + host + "|" + (num2 != null ? num2.intValue() : 0);
        long nowMillis = System.currentTimeMillis();
        Ref.BooleanRef shouldReport = new Ref.BooleanRef();
        DomainFailureMerger merger = new DomainFailureMerger(nowMillis, shouldReport);
        // compute runs the merger atomically for this key with the current time, and the merger
        // alone decides, through shouldReport, whether a report follows.
        pendingPreloads.compute(keyMsg, new BackoffAdapter(merger, 1));
        if (!shouldReport.element) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // The report runs in the IO scope with the application context, so the caller neither
        // waits for it nor has its own context held.
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PosterIssueReporter(appContext, host, componentName, num2, imageUrl, null));
    }

    public static List buildDomainPool(Context context) {
        Iterable sources = UpdateSources.SOURCE_URLS;
        ArrayList domains = new ArrayList<>();
        for (Object element : sources) {
            String host = Uri.parse((String) element).getHost();
            String label = null;
            if (host != null) {
                String lowerHost = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerHost, "toLowerCase(...)");
                label = "img.".concat(lowerHost);
            }
            if (label != null) {
                domains.add(label);
            }
        }
        AppApiDomainManager.Companion providerInstance = AppApiDomainManager.Companion;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        ArrayList trustedDomains = providerInstance.getProbeRepository(applicationContext).getDomains(null);
        ArrayList mappedDomains = new ArrayList<>();
        for (Object domain : trustedDomains) {
            String lowerCase = Uri.parse((String) domain).getHost();
            String mappedLabel = null;
            if (lowerCase != null) {
                String apiLabel = lowerCase.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(apiLabel, "toLowerCase(...)");
                // "api.<domain>" maps to "img.<domain>"; other hosts are skipped.
                if (StringsKt.startsWith(apiLabel, "api.", false)) {
                    int index = StringsKt.indexOf(apiLabel, "api.", 0, false);
                    if (index >= 0) {
                        mappedLabel = StringsKt.replaceRange(apiLabel, index, index + 4, "img.").toString();
                    } else {
                        mappedLabel = apiLabel;
                    }
                }
            }
            if (mappedLabel != null) {
                mappedDomains.add(mappedLabel);
            }
        }
        return CollectionsKt.distinct(CollectionsKt.plus(domains, mappedDomains));
    }

    /**
     * Clamps both sides to at least 1, then scales down proportionally only when the long edge
     * exceeds 720, truncating and keeping each side at least 1. Example: 1440x960 gives ratio 0.5
     * and 720x480; 1440x1 gives 720x0, raised to 720x1; 300x200 stays.
     */
    public static Pair scaleSize(int i, int i2) {
        if (i < 1) {
            i = 1;
        }
        if (i2 < 1) {
            i2 = 1;
        }
        int scale = Math.max(i, i2);
        double ratio = 1.0;
        if (scale > LONG_EDGE_MAX_PX) {
            ratio = ((double) LONG_EDGE_MAX_PX) / ((double) scale);
        }
        int width = (int) (((double) i) * ratio);
        int height = (int) (((double) i2) * ratio);
        return new Pair(Integer.valueOf(width < 1 ? 1 : width), Integer.valueOf(height >= 1 ? height : 1));
    }
}
