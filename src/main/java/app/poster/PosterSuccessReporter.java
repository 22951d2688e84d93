/*
 * Coroutine body that reports a loaded poster to the stats endpoint built from the app's first API
 * domain. invoke copies the task through create, with the scope as receiver, and runs
 * invokeSuspend straight away. The endpoint is that domain with trailing slashes trimmed, plus
 * /stats. With no domain nothing is sent, and any error while sending is only logged.
 */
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

import kotlin.collections.MapsKt;


import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.StatsSender;

import java.util.Locale;


public final class PosterSuccessReporter extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object receiver;
   public final Context context;
   public final coil3.decode.DataSource dataSource;
   public final String host;

   public PosterSuccessReporter(Context context, coil3.decode.DataSource dataSource, String host, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.dataSource = dataSource;
      this.host = host;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      PosterSuccessReporter reporter = (PosterSuccessReporter)this.create(coroutineScope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      reporter.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object receiver, Continuation continuation) {
      coil3.decode.DataSource dataSource = this.dataSource;
      String host = this.host;
      PosterSuccessReporter reporter = new PosterSuccessReporter(this.context, dataSource, host, continuation);
      reporter.receiver = receiver;
      return reporter;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineScope scope = (CoroutineScope)this.receiver;
      ResultKt.throwOnFailure(result);
      Context context = this.context;
      Intrinsics.checkNotNull(context);
      // getApiDomains(null) may return an empty list; only its first entry counts, and no entry
      // means no report.
      String domain = (String)CollectionsKt.firstOrNull(AppApiDomainManager.Companion.getInstance(context).getApiDomains(null));
      Unit unit = Unit.INSTANCE;
      if (domain != null) {
         String trimmed = kotlin.text.StringsKt.trimEnd(domain, new char[]{'/'});
         if (trimmed != null) {
            String statsUrl = trimmed.concat("/stats");
            if (statsUrl != null) {
               // As PosterTask passes it, host may be the word cache for disk loads, or empty when
               // no host was found.
               coil3.decode.DataSource dataSource = this.dataSource;
               String host = this.host;
               Object outcome;
               try {
                  StatsSender client = new StatsSender(context);
                  // The event name is the Coil data source in lower case, so NETWORK becomes
                  // network and DISK becomes disk; Locale.ROOT keeps this independent of the
                  // device language.
                  String source = dataSource.name().toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(source, "toLowerCase(...)");
                  Pair sub = new Pair("sub", "poster");
                  Pair imageHost = new Pair("image_host", host);
                  // The manufacturer and model are joined by a space and cut to 100 characters.
                  String device = kotlin.text.StringsKt.take(Build.MANUFACTURER + " " + Build.MODEL, 100);
                  // The second argument is the fixed poster_loaded, and the map carries sub,
                  // image_host and device.
                  client.sendEvent(statsUrl, "poster_loaded", source, MapsKt.mapOf(sub, imageHost, new Pair("device", device)));
                  outcome = unit;
               } catch (Throwable e) {
                  outcome = ResultKt.createFailure(e);
               }
               // A throw anywhere in the try block, including while building StatsSender, becomes
               // a failure here and is logged as a warning rather than rethrown.
               Throwable failure = outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null;
               if (failure != null) {
                  Log.w("NativePosterLoader", "Unable to report poster success", failure);
               }
            }
         }
      }
      return unit;
   }
}
