/*
 * Coroutine body that posts one click event to a /stats endpoint and swallows any failure. create
 * copies the constructor arguments into a fresh instance bound to the scope, and invoke runs that
 * instance. invokeSuspend uses the given server URL if it is not blank, and otherwise the first
 * URL from the probe repository, then hands the event to StatsSender. There are no suspension
 * points, so the body completes within one invokeSuspend call.
 */
package app.catalog2;

import android.content.Context;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.StatsSender;

import kotlinx.coroutines.CoroutineScope;

/** Sends a click stat event tagged with the franchise and source. */
public final class SendClickStatsTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object,Object,Object>{
   public final String serverUrl;
   public final Context context;
   public final String eventName;
   public final String franchiseId;
   public final String uiSource;
   public Object scope;
   /**
    * Arity 2 matches the scope and continuation that invoke receives.
    */
   public SendClickStatsTask(String serverUrl,Context context,String eventName,String franchiseId,String uiSource,kotlin.coroutines.Continuation continuation){
      super(2,continuation);
      this.serverUrl =serverUrl;
      this.context   =context;
      this.eventName =eventName;
      this.franchiseId=franchiseId;
      this.uiSource  =uiSource;
   }
   @Override
   public final Object invoke(Object receiver,Object completion){
      // Each call builds a new instance through create, so launching this object more than once
      // does not share the scope field between runs.
      return((SendClickStatsTask)(create((CoroutineScope)receiver,(kotlin.coroutines.Continuation)completion))).invokeSuspend(kotlin.Unit.INSTANCE);
   }
   @Override
   public final kotlin.coroutines.Continuation create(Object obj,kotlin.coroutines.Continuation continuation){
      SendClickStatsTask task=new SendClickStatsTask(this.serverUrl,this.context,this.eventName,this.franchiseId,this.uiSource,continuation);
      task.scope=obj;
      return task;
   }
   @Override
   public final Object invokeSuspend(Object result){
      kotlin.Unit unit=kotlin.Unit.INSTANCE;
      CoroutineScope coroutineScope=(CoroutineScope)this.scope;
      kotlin.ResultKt.throwOnFailure(result);
      String serverUrl=this.serverUrl;
      String eventName=this.eventName;
      String franchiseId=this.franchiseId;
      String uiSource=this.uiSource;
      try{
         // Whitespace around the server URL is removed, and an empty or all-blank result falls
         // back to the probe repository.
         String baseUrl=kotlin.text.StringsKt.trim((CharSequence)serverUrl).toString();
         if(kotlin.text.StringsKt.isBlank(baseUrl)){
            baseUrl=null;
         }
         Context context=this.context;
         if(baseUrl==null){
            // A null context throws NullPointerException here or before sending; the catch below
            // logs it.
            kotlin.jvm.internal.Intrinsics.checkNotNull(context);
            Object firstUrl=kotlin.collections.CollectionsKt.firstOrNull(AppApiDomainManager.lock.getProbeRepository(context).listBaseUrls(null));
            if(firstUrl==null){
               // With no known base URL nothing is sent, and the task ends normally.
               return unit;
            }
            baseUrl=(String)firstUrl;
            }
         kotlin.jvm.internal.Intrinsics.checkNotNull(context);
         // Every trailing slash is stripped before /stats is appended, so a/b, a/b/ and a/b// all
         // give a/b/stats. The payload always has sub=franchise and an empty cat, plus the
         // franchise id and the UI source.
         new StatsSender(context).sendStats(kotlin.text.StringsKt.trimEnd(baseUrl,'/') + "/stats","click",eventName,kotlin.collections.MapsKt.mapOf(new kotlin.Pair("v","0.2.52"),new kotlin.Pair("cat",""),new kotlin.Pair("sub","franchise"),new kotlin.Pair("franchise_id",franchiseId),new kotlin.Pair("ui",uiSource)));
         return unit;
         }catch(Throwable error){
         Throwable failure=error;
         if(failure!=null){
            Log.w("DetailsActionStats","Unable to send click event",failure);
         }
         return unit;
         }
      }
}
