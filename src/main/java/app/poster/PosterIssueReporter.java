package app.poster;

import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import S3.A_2;


import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.StatsSender;


public final class PosterIssueReporter extends SuspendLambda implements Function2 {
   public Object receiver;
   public final Context context;
   public final String reason;
   public final String details;
   public final Integer status;
   public final String imageHost;

   public PosterIssueReporter(Context context, String reason, String details, Integer status, String imageHost, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.reason = reason;
      this.details = details;
      this.status = status;
      this.imageHost = imageHost;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      z_2 coroutineScope = (z_2)scope;
      PosterIssueReporter reporter = (PosterIssueReporter)this.create(coroutineScope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      reporter.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object receiver, Continuation continuation) {
      Integer status = this.status;
      String imageHost = this.imageHost;
      PosterIssueReporter reporter = new PosterIssueReporter(this.context, this.reason, this.details, status, imageHost, continuation);
      reporter.receiver = receiver;
      return reporter;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      z_2 scope = (z_2)this.receiver;
      ResultKt.throwOnFailure(result);
      Context context = this.context;
      Intrinsics.checkNotNull(context);
      AppApiDomainManager manager = AppApiDomainManager.Companion.getInstance(context);
      String statusText = null;
      String domain = (String)CollectionsKt.firstOrNull(manager.getApiDomains(null));
      Unit unit = Unit.INSTANCE;
      if (domain != null) {
         String trimmed = q4.k.i1(domain, '/');
         if (trimmed != null) {
            String statsUrl = trimmed.concat("/stats");
            if (statsUrl != null) {
               String description = this.reason;
               String imageHost = this.imageHost;
               Object outcome;
               try {
                  StatsSender client = new StatsSender(context);
                  String event = "poster_".concat(description);
                  Pair sub = new Pair("sub", "poster");
                  String details = this.details;
                  // Without details, the HTTP status or else the reason describes the issue
                  if (details == null) {
                     Integer status = this.status;
                     if (status != null) {
                        statusText = "http_" + status.intValue();
                     }
                     if (statusText != null) {
                        description = statusText;
                     }
                  } else {
                     description = details;
                  }
                  Pair[] params = new Pair[4];
                  params[0] = sub;
                  String shortDescription = q4.k.f1(120, description);
                  params[1] = new Pair("description", shortDescription);
                  params[2] = new Pair("image_host", imageHost);
                  String device = q4.k.f1(100, Build.MANUFACTURER + " " + Build.MODEL);
                  params[3] = new Pair("device", device);
                  client.sendEvent(statsUrl, "error", event, A_2.y0(params));
                  outcome = unit;
               } catch (Throwable e) {
                  outcome = ResultKt.createFailure(e);
               }
               Throwable failure = R3.g.a(outcome);
               if (failure != null) {
                  Log.w("NativePosterLoader", "Unable to report poster issue", failure);
               }
            }
         }
      }
      return unit;
   }
}
