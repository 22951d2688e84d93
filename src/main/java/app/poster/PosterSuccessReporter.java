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

import java.util.Locale;


public final class PosterSuccessReporter extends SuspendLambda implements Function2 {
   public Object receiver;
   public final Context context;
   public final g2.h_2 dataSource;
   public final String host;

   public PosterSuccessReporter(Context context, g2.h_2 dataSource, String host, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.dataSource = dataSource;
      this.host = host;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      z_2 coroutineScope = (z_2)scope;
      PosterSuccessReporter reporter = (PosterSuccessReporter)this.create(coroutineScope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      reporter.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object receiver, Continuation continuation) {
      g2.h_2 dataSource = this.dataSource;
      String host = this.host;
      PosterSuccessReporter reporter = new PosterSuccessReporter(this.context, dataSource, host, continuation);
      reporter.receiver = receiver;
      return reporter;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      z_2 scope = (z_2)this.receiver;
      ResultKt.throwOnFailure(result);
      Context context = this.context;
      Intrinsics.checkNotNull(context);
      String domain = (String)CollectionsKt.firstOrNull(AppApiDomainManager.Companion.getInstance(context).getApiDomains(null));
      Unit unit = Unit.INSTANCE;
      if (domain != null) {
         String trimmed = q4.k.i1(domain, '/');
         if (trimmed != null) {
            String statsUrl = trimmed.concat("/stats");
            if (statsUrl != null) {
               g2.h_2 dataSource = this.dataSource;
               String host = this.host;
               Object outcome;
               try {
                  StatsSender client = new StatsSender(context);
                  String source = dataSource.name().toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(source, "toLowerCase(...)");
                  Pair sub = new Pair("sub", "poster");
                  Pair imageHost = new Pair("image_host", host);
                  String device = q4.k.f1(100, Build.MANUFACTURER + " " + Build.MODEL);
                  client.sendEvent(statsUrl, "poster_loaded", source, A_2.y0(sub, imageHost, new Pair("device", device)));
                  outcome = unit;
               } catch (Throwable e) {
                  outcome = ResultKt.createFailure(e);
               }
               Throwable failure = R3.g.a(outcome);
               if (failure != null) {
                  Log.w("NativePosterLoader", "Unable to report poster success", failure);
               }
            }
         }
      }
      return unit;
   }
}
