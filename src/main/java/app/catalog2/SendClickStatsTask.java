package app.catalog2;

import android.content.Context;
import android.util.Log;

import app.api.AppApiDomainManager;
import app.playback3.MultiRoleHolder;

import s4.z_2;

/** Sends a click stat event tagged with the franchise and source. */
public final class SendClickStatsTask extends Y3.i_2 implements h4.p_2{
   public final String serverUrl;
   public final Context context;
   public final String eventName;
   public final String franchiseId;
   public final String uiSource;
   public Object scope;
   public SendClickStatsTask(String serverUrl,Context context,String eventName,String franchiseId,String uiSource,W3.d_2 continuation){
      super(2,continuation);
      this.serverUrl =serverUrl;
      this.context   =context;
      this.eventName =eventName;
      this.franchiseId=franchiseId;
      this.uiSource  =uiSource;
   }
   @Override
   public final Object g(Object receiver,Object completion){
      // g builds a fresh task through i and runs it with the unit value, so the launched
      // instance's fields are never reused.
      return((SendClickStatsTask)(i((W3.d_2)completion,(z_2)receiver))).k(kotlin.Unit.INSTANCE);
   }
   @Override
   public final W3.d_2 i(W3.d_2 continuation,Object obj){
      // The receiver is kept as scope on the new copy, while the original instance stays
      // unchanged.
      SendClickStatsTask task=new SendClickStatsTask(this.serverUrl,this.context,this.eventName,this.franchiseId,this.uiSource,continuation);
      task.scope=obj;
      return task;
   }
   /**
    * If g1 of serverUrl passes I0, baseUrl becomes null and the first URL from the probe
    * repository is used instead. When there is no such URL, the event is dropped without sending.
    */
   @Override
   public final Object k(Object result){
      R3.l unit=kotlin.Unit.INSTANCE;
      z_2 coroutineScope=(z_2)this.scope;
      T1.H_2.S(result);
      String serverUrl=this.serverUrl;
      String eventName=this.eventName;
      String franchiseId=this.franchiseId;
      String uiSource=this.uiSource;
      try{
         String baseUrl=q4.k.g1(serverUrl).toString();
         if(q4.k.I0(baseUrl)){
            baseUrl=null;
         }
         Context context=this.context;
         if(baseUrl==null){
            kotlin.jvm.internal.Intrinsics.checkNotNull(context);
            Object firstUrl=S3.m_2.T0(AppApiDomainManager.lock.getProbeRepository(context).listBaseUrls(null));
            if(firstUrl==null){
               return unit;
            }
            baseUrl=(String)firstUrl;
            }
         kotlin.jvm.internal.Intrinsics.checkNotNull(context);
         // The stats endpoint is i1 of baseUrl with '/' followed by "/stats". Each event carries
         // the fixed v, cat and sub params plus franchise_id and ui.
         new MultiRoleHolder(context,9).sendStatsWithParams(q4.k.i1(baseUrl,'/') + "/stats","click",eventName,S3.A_2.y0(new R3.e_2("v","0.2.52"),new R3.e_2("cat",""),new R3.e_2("sub","franchise"),new R3.e_2("franchise_id",franchiseId),new R3.e_2("ui",uiSource)));
         return unit;
         }catch(Throwable error){
         Throwable failure=R3.g.a(T1.H_2.k(error));
         if(failure!=null){
            Log.w("DetailsActionStats","Unable to send click event",failure);
         }
         return unit;
         }
      }
}
