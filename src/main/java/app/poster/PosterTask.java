package app.poster;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.api.ComputeFunctionAdapter;
import app.api.DomainFailureUpdater;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import s4.B_2;

public final class PosterTask implements Runnable {
   public final int kind;
   public final PosterTarget target;
   public final Integer attempt;
   public final String host;
   public final t2.k result;
   public final String url;

   public PosterTask(PosterTarget target, Integer attempt, String host, t2.q_2 result, String url) {
      this.kind = 1;
      this.target = target;
      this.attempt = attempt;
      this.host = host;
      this.result = result;
      this.url = url;
   }

   public PosterTask(PosterTarget target, Integer attempt, t2.d_2 result, String host, String url) {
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
      String reportedHost = "";
      String url = this.url;
      String parsedHost = null;
      String host = this.host;
      t2.k result = this.result;
      PosterTarget target = this.target;
      Integer attempt = this.attempt;
      switch (kind) {
         case 0:
            if (target.isCurrent(attempt)) {
               target.cancelPendingRetry();
               Throwable error = ((t2.d_2) result).c;
               n2.h_2 httpError = (n2.h_2) p4.l.Z(p4.l.Y(p4.l.a0(error, ErrorChainFunctions.statusCauses), ErrorChainFunctions.httpExceptionFilter));
               n2.u_2 response;
               Integer status;
               if (httpError != null && (response = httpError.i) != null) {
                  status = response.a;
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
               Iterator iterator = p4.l.a0(error, ErrorChainFunctions.ioCauses).iterator();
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
               String causeChain = p4.l.b0(p4.l.g0(p4.l.a0(error, ErrorChainFunctions.summaryCauses), 4), " <- ", ErrorChainFunctions.causeLabel, 30);
               View view = target.imageView;
               if (status == null || status.intValue() != 404) {
                  // Rate limits, server errors and network failures mark the mirror as failing and move on
                  if (host != null && (status != null && status.intValue() == 429
                          || status != null && new n4.d_2(500, 599, 1).a(status) || status == null && ioFailure)) {
                     Handler handler = PosterLoader.handler;
                     long currentTimeMillis = System.currentTimeMillis();
                     ConcurrentHashMap failures = PosterLoader.domainFailures;
                     DomainFailureUpdater updater = new DomainFailureUpdater(currentTimeMillis, 1);
                     failures.compute(host, new ComputeFunctionAdapter(updater, 2));
                     Log.w("NativePosterLoader",
                             "Poster mirror failed host=" + host + " status="
                             + (status != null ? status.intValue() : defaultStatus) + " error="
                             + error.getClass().getSimpleName());
                     Context context = view.getContext();
                     Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                     String reason;
                     if (status != null) {
                        reason = "http_" + status.intValue();
                     } else {
                        reason = error.getClass().getSimpleName().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(reason, "toLowerCase(...)");
                     }
                     PosterLoader.reportIssue(context, host, reason, status, causeChain);
                     if (target.hostIndex < target.hosts.size()) {
                        target.tryNextHost();
                        return;
                     }
                     target.cancelled = true;
                     return;
                  }
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  String reason;
                  if (status != null) {
                     reason = "http_" + status.intValue();
                  } else {
                     reason = "decode";
                  }
                  PosterLoader.reportIssue(context, reportedHost, reason, status, causeChain);
                  target.cancelled = true;
                  return;
               }
               if (host != null) {
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  PosterLoader.markHostReachable(context, host);
               }
               target.cancelled = true;
               return;
            }
            return;
         default:
            if (target.isCurrent(attempt)) {
               target.cancelPendingRetry();
               target.cancelled = true;
               View view = target.imageView;
               t2.q_2 success = (t2.q_2) result;
               if (host != null && success.c == g2.h_2.NETWORK) {
                  Handler handler = PosterLoader.handler;
                  Context context = view.getContext();
                  Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                  PosterLoader.markHostReachable(context, host);
               }
               Handler handler = PosterLoader.handler;
               Context context = view.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
               if (success.c == g2.h_2.DISK) {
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
                  Context applicationContext = context.getApplicationContext();
                  B_2.v(PosterLoader.scope, null, null, new PosterSuccessReporter(applicationContext, success.c, reportedHost, null), 3);
               }
            }
            return;
      }
   }
}
