/*
 * Handles the outcome of one poster attempt, built either from a Coil error result or from a
 * success result. Both branches act only when the target is still current for that attempt, and
 * both stop its pending fallback timer. Errors are sorted by HTTP status and cause. A 404 ends the
 * target and prefers its host, while a 429, a 5xx or a network failure on a known host records
 * backoff and moves on to the next mirror; any other error is reported and ends the target. A
 * success ends the target, prefers the host after a network load and reports only the first
 * success flagged through PosterLoader.successReported.
 */
package app.poster;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.api.BackoffAdapter;
import app.api.RetryPolicy;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.BuildersKt;

public final class PosterTask implements Runnable {
   /**
    * 0 marks an error result and 1 a success; run switches on it and treats any value other than 0
    * as a success.
    */
   public final int kind;
   public final PosterTarget target;
   public final Integer attempt;
   public final String host;
   public final coil3.request.ImageResult result;
   public final String url;

   public PosterTask(PosterTarget target, Integer attempt, String host, coil3.request.SuccessResult result, String url) {
      this.kind = 1;
      this.target = target;
      this.attempt = attempt;
      this.host = host;
      this.result = result;
      this.url = url;
   }

   public PosterTask(PosterTarget target, Integer attempt, coil3.request.ErrorResult result, String host, String url) {
      this.kind = 0;
      this.target = target;
      this.attempt = attempt;
      this.result = result;
      this.host = host;
      this.url = url;
   }

   @Override
   public final void run() {
      int defaultStatus = 0;
      // reportedHost stays empty when neither the host nor a host parsed from the url is known.
      String reportedHost = "";
      String url = this.url;
      String parsedHost = null;
      String host = this.host;
      coil3.request.ImageResult result = this.result;
      PosterTarget target = this.target;
      Integer attempt = this.attempt;
      switch (kind) {
         case 0:
            if (target.isCurrent(attempt)) {
               // The fallback timer for this attempt is stopped before deciding what happens next.
               target.cancelPendingRetry();
               Throwable error = ((coil3.request.ErrorResult) result).getThrowable();
               // Walks the sequence generated from error with statusCauses and keeps the first
               // element that passes httpExceptionFilter; a status exists only when that element
               // and its response are both present.
               coil3.network.HttpException httpError = (coil3.network.HttpException) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.generateSequence(error, ErrorChainFunctions.statusCauses), ErrorChainFunctions.httpExceptionFilter));
               coil3.network.NetworkResponse response;
               Integer status;
               if (httpError != null && (response = httpError.getResponse()) != null) {
                  status = response.getCode();
               } else {
                  status = null;
               }
               if (host == null) {
                  if (url != null) {
                     parsedHost = Uri.parse(url).getHost();
                  }
                  if (parsedHost != null) {
                     reportedHost = parsedHost;
                  }
               } else {
                  reportedHost = host;
               }
               // ioFailure is true when error, or any later element of the ioCauses sequence, is
               // an IOException.
               Iterator iterator = kotlin.sequences.SequencesKt.generateSequence(error, ErrorChainFunctions.ioCauses).iterator();
               boolean ioFailure;
               while (true) {
                  if (!iterator.hasNext()) {
                     ioFailure = false;
                     break;
                  }
                  if ((Throwable) iterator.next() instanceof IOException) {
                     ioFailure = true;
                     break;
                  }
               }
               // At most four elements of the summaryCauses sequence, each labelled by causeLabel
               // and joined with ' <- ', describe the error for the report.
               String causeChain = kotlin.sequences.SequencesKt.joinToString(kotlin.sequences.SequencesKt.take(kotlin.sequences.SequencesKt.generateSequence(error, ErrorChainFunctions.summaryCauses), 4), " <- ", "", "", -1, "...", ErrorChainFunctions.causeLabel);
               View view = target.imageView;
               // A 404 skips this block and ends the target further down.
               if (status == null || status.intValue() != 404) {
                  // Rate limits, server errors and network failures mark the mirror as failing and move on
                  if (host != null && (status != null && status.intValue() == 429
                          || status != null && new kotlin.ranges.IntRange(500, 599).contains(status.intValue()) || status == null && ioFailure)) {
                     Handler handler = PosterLoader.handler;
                     long currentTimeMillis = System.currentTimeMillis();
                     ConcurrentHashMap failures = PosterLoader.hostBackoff;
                     RetryPolicy updater = new RetryPolicy(currentTimeMillis, 1);
                     // The host's entry in PosterLoader.hostBackoff is recomputed with the current
                     // time through BackoffAdapter and RetryPolicy; LoadTimeComparator sorts hosts
                     // by that entry's retryAtMs.
                     failures.compute(host, new BackoffAdapter(updater, 2));
                     // A network failure with no status logs status=0.
                     Log.w("NativePosterLoader",
                             "Poster mirror failed host=" + host + " status="
                             + (status != null ? status.intValue() : defaultStatus) + " error="
                             + error.getClass().getSimpleName());
                     Context context = view.getContext();
                     Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                     String reason;
                     // For example, status 503 gives http_503, while an IOException subclass with
                     // no status gives its simple class name in lower case.
                     if (status != null) {
                        reason = "http_" + status.intValue();
                     } else {
                        reason = error.getClass().getSimpleName().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(reason, "toLowerCase(...)");
                     }
                     PosterLoader.markHostFailed(context, host, reason, status, causeChain);
                     // If hosts are left, the next mirror starts now instead of waiting for the
                     // timer; if none are left, the target stops.
                     if (target.hostIndex < target.hosts.size()) {
                        target.tryNextHost();
                        return;
                     }
                     target.cancelled = true;
                     return;
                  }
                  // Other errors, and retryable ones with no host, are reported against
                  // reportedHost with the reason http_<code> or decode, and no further mirror is
                  // tried.
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  String reason;
                  if (status != null) {
                     reason = "http_" + status.intValue();
                  } else {
                     reason = "decode";
                  }
                  PosterLoader.markHostFailed(context, reportedHost, reason, status, causeChain);
                  target.cancelled = true;
                  return;
               }
               // A 404 is an answer from the mirror, so its host becomes preferred, and the target
               // stops without trying other mirrors.
               if (host != null) {
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  PosterLoader.setPreferredHost(context, host);
               }
               target.cancelled = true;
               return;
            }
            return;
         default:
            if (target.isCurrent(attempt)) {
               target.cancelPendingRetry();
               // Setting cancelled blocks further callbacks and fallbacks for this target after
               // the success.
               target.cancelled = true;
               View view = target.imageView;
               coil3.request.SuccessResult success = (coil3.request.SuccessResult) result;
               // Only network loads set the preferred host; loads from any other data source leave
               // it unchanged.
               if (host != null && success.getDataSource() == coil3.decode.DataSource.NETWORK) {
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  PosterLoader.setPreferredHost(context, host);
               }
               Handler handler = PosterLoader.handler;
               Context context = view.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
               // reportedHost is cache for disk loads; otherwise it is the attempt's host, then
               // the url's host, then empty.
               if (success.getDataSource() == coil3.decode.DataSource.DISK) {
                  reportedHost = "cache";
               } else if (host == null) {
                  String urlHost;
                  if (url != null) {
                     urlHost = Uri.parse(url).getHost();
                  } else {
                     urlHost = null;
                  }
                  if (urlHost != null) {
                     reportedHost = urlHost;
                  }
               } else {
                  reportedHost = host;
               }
               // Only the first successful load is reported
               if (PosterLoader.successReported.compareAndSet(false, true)) {
                  // The report runs on PosterLoader.scope with the application context and this
                  // result's data source.
                  Context applicationContext = context.getApplicationContext();
                  BuildersKt.launch(PosterLoader.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PosterSuccessReporter(applicationContext, success.getDataSource(), reportedHost, null));
               }
            }
            return;
      }
   }
}
