/*
 * Runs a horizontally scrolling actors row that fetches more pages either from its load-more
 * button or automatically when the row is on screen and near its end. The constructor fills the
 * adapter with the first page, tags the RecyclerView with itself and registers for lifecycle and
 * attach events. Scroll and layout callbacks from the view tree call updateVisibility, which
 * enables the adapter and calls checkVisibility, which may call loadNextPage. loadNextPage
 * launches feedUpdateJob in the activity's lifecycle scope. release runs once on detach or
 * destroy, and after it the load, listener and visibility methods return early.
 */
package app.catalog2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.grid.GridItemAdapter;
import app.media.FormatStep;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Drives the actors row: paging via the load-more button and loading when the row becomes visible. */
public final class ActorsController implements androidx.lifecycle.DefaultLifecycleObserver, View.OnAttachStateChangeListener{

   public String apiBase;
   public final String sectionTitle;
   /**
    * Offset of the next page to request. Null means no further pages: the button is hidden and
    * both loading paths stop.
    */
   public Integer nextOffset;
   public Job loadJob;
   public final GridItemAdapter adapter;
   public final Button loadMoreButton;
   public final AppCompatActivity activity;
   public final RecyclerView recycler;
   public final ContentRepository stateHolder;
   public final Runnable visibilityCheck;
   public final ScrollDispatcher scrollListener;
   public final GlobalLayoutDispatcher layoutListener;
   /**
    * The tree the scroll and layout listeners were added to. A non-null value means they are
    * registered, and release removes them from this same tree.
    */
   public ViewTreeObserver observedTree;
   public String pageToken;
   /**
    * loading blocks new requests and disables the button. failed stops automatic loading until the
    * button is tapped. resumed is true between onStart and onStop. released is set once by
    * release.
    */
   public boolean loading;
   public boolean failed;
   public boolean resumed;
   public boolean released;

   public ActorsController(AppCompatActivity activity,RecyclerView recyclerView,List list,Integer offset,String sectionTitle, String apiBase,Button loadMoreButton,kotlin.jvm.functions.Function1 viewFactory,kotlin.jvm.functions.Function2 viewBinder,kotlin.jvm.functions.Function1 imageViewFinder){
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity,"activity");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiBase,"apiBase");
      this.activity=activity;
      this.recycler=recyclerView;
      this.nextOffset=offset;
      this.sectionTitle=sectionTitle;
      this.apiBase=apiBase;
      this.loadMoreButton=loadMoreButton;
      this.stateHolder=new ContentRepository(activity);
      this.adapter=new GridItemAdapter(recyclerView,1,new FormatStep(14),viewFactory,viewBinder,imageViewFinder,new FormatStep(15));
      this.visibilityCheck=this::updateVisibility;
      this.scrollListener=new ScrollDispatcher(0,this);
      this.layoutListener=new GlobalLayoutDispatcher(0,this);
      adapter.layoutManager.setOrientation(0);
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setClipChildren(false);
      recyclerView.setClipToPadding(false);
      GridItemAdapter.setHeaderAndFooterDefault(adapter,loadMoreButton,1);
      adapter.appendItems(list);
      // Lets the adapter call checkVisibility, so loading can continue without waiting for a
      // scroll event.
      adapter.pendingValues=()->{checkVisibility();return kotlin.Unit.INSTANCE;};
      // The tag lets release check that the view still belongs to this controller before clearing
      // it.
      recyclerView.setTag(this);
      // A tap clears failed first, because checkVisibility never retries while it is set.
      // loadNextPage itself ignores failed, so the tap always retries.
      loadMoreButton.setOnClickListener(v->{failed=false;loadNextPage();});
      updateButton();
      activity.getLifecycle().addObserver(this);
      recyclerView.addOnAttachStateChangeListener(this);
      if(recyclerView.isAttachedToWindow()){
         registerListeners();
      }
   }

   @Override
   public void onCreate(LifecycleOwner owner){
   }

   @Override
   public void onDestroy(LifecycleOwner owner){
      release();
   }

   @Override
   public void onPause(LifecycleOwner owner){
   }

   @Override
   public void onResume(LifecycleOwner owner){
   }

   /**
    * resumed follows start and stop rather than resume and pause, whose handlers are empty. The
    * visibility check is posted to the view's queue instead of run directly.
    */
   @Override
   public void onStart(LifecycleOwner owner){
      resumed=true;
      recycler.post(visibilityCheck);
   }

   /**
    * Disables the adapter while stopped; updateVisibility enables it again once the row is shown.
    */
   @Override
   public void onStop(LifecycleOwner owner){
      resumed=false;
      adapter.setEnabled(false);
   }

   /**
    * Auto-loading needs every condition at once: not released, not loading, not failed, a next
    * offset, started, the view shown with some on-screen rect, and the adapter near its end. If
    * any one fails, the method returns without a request.
    */
   public final void checkVisibility(){
      if(released||this.loading||this.failed||this.nextOffset==null||!this.resumed)return;
      RecyclerView recyclerView=this.recycler;
      if(!recyclerView.isShown()||!recyclerView.getGlobalVisibleRect(new Rect())||!this.adapter.isNearBottom())return;
      loadNextPage();
   }

   /**
    * Reads nextOffset once, so the job gets the offset seen now even if the field changes later.
    * Unlike checkVisibility it ignores failed and on-screen visibility. The button is updated
    * before launch, so it shows the loading label and is disabled at once.
    */
   public final void loadNextPage(){
      Integer offset=this.nextOffset;
      if(offset!=null){
         if(released||loading||!resumed||this.activity.isDestroyed())return;
         loading=true;
         updateButton();
         // The job is kept in loadJob so that release can cancel it.
         loadJob=BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity),kotlin.coroutines.EmptyCoroutineContext.INSTANCE,CoroutineStart.DEFAULT,(scope,cont)->FeedUpdateJobKt.feedUpdateJob(this,offset.intValue(),(kotlin.coroutines.Continuation)cont));
      }
   }

   /**
    * Returns early after release or when listeners are already registered, so a repeated call does
    * not add the same listeners twice.
    */
   public final void registerListeners(){
      if(released||observedTree!=null)return;
      RecyclerView recyclerView=this.recycler;
      ViewTreeObserver viewTreeObserver=recyclerView.getViewTreeObserver();
      viewTreeObserver.addOnScrollChangedListener(this.scrollListener);
      viewTreeObserver.addOnGlobalLayoutListener(this.layoutListener);
      observedTree=viewTreeObserver;
      recyclerView.post(this.visibilityCheck);
   }

   /**
    * Runs once. It cancels any running load, removes the view-tree listeners only if that tree is
    * still alive (a dead ViewTreeObserver throws when used), and drops pending visibility posts
    * and both observer registrations. It then releases the adapter and clears the view tag only if
    * it still points here. Because detaching calls this, a detached row does not load again after
    * reattaching.
    */
   public final void release(){
      if(!released){
         released=true;
         Job job=this.loadJob;
         if(job!=null){
            job.cancel(null);
         }
         ViewTreeObserver viewTreeObserver=this.observedTree;
         if(viewTreeObserver!=null){
            ViewTreeObserver aliveObserver=viewTreeObserver.isAlive()?viewTreeObserver:null;
            if(aliveObserver!=null){
               aliveObserver.removeOnScrollChangedListener(this.scrollListener);
               aliveObserver.removeOnGlobalLayoutListener(this.layoutListener);
            }
         }
         this.observedTree=null;
         RecyclerView recyclerView=this.recycler;
         recyclerView.removeCallbacks(this.visibilityCheck);
         recyclerView.removeOnAttachStateChangeListener(this);
         this.activity.getLifecycle().removeObserver(this);
         this.adapter.release();
         if(recyclerView.getTag()==this){
            recyclerView.setTag(null);
         }

      }

   }

   /**
    * The button is GONE (8) when there is no next offset and VISIBLE (0) otherwise. Loading takes
    * precedence over failed, so a retry in progress shows the loading text, not the retry text.
    */
   public final void updateButton(){
      Button button=this.loadMoreButton;
      button.setVisibility(this.nextOffset==null?8:0);
      button.setEnabled(!this.loading);
      button.setText(this.loading ?"Загрузка…":this.failed ?"Повторить загрузку":"Ещё актёры");
   }

   /**
    * Called on scroll, on layout and from onStart. The adapter is enabled only while started with
    * the row shown and having a visible rect; checkVisibility then decides whether to load.
    */
   public final void updateVisibility(){
      if(released)return;
      boolean isResumed=this.resumed;
      boolean visible=false;
      if(isResumed&&this.recycler.isShown()){
         visible=this.recycler.getGlobalVisibleRect(new Rect());
      }
      this.adapter.setEnabled(visible);
      checkVisibility();
   }

   @Override
   public void onViewAttachedToWindow(View view){
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view,"v");
      registerListeners();
   }

   @Override
   public void onViewDetachedFromWindow(View view){
      // Detaching ends the controller for good through release; it is not a pause.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view,"v");
      release();
   }
}
