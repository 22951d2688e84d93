/*
 * Routes view-tree scroll events to the owner selected by kind; the target must be the type that
 * kind casts to.
 */
package app.catalog2;

import android.view.ViewTreeObserver;

import app.poster.GridVisibilityTracker;
import app.poster.RowVisibilityTracker;
import app.ui2.SeasonWheelView;

/** Dispatches a scroll event to its target manager. */
public final class ScrollDispatcher implements ViewTreeObserver.OnScrollChangedListener{

   public final int kind;
   public final Object target;

   public ScrollDispatcher(int kind,Object target){
      this.kind   = kind;
      this.target = target;
   }

   public void onScrollChanged(){
      switch(kind){
         case 0:
            ((ActorsController)target).updateVisibility();
            return;
         case 1:
            ((GridVisibilityTracker)target).scheduleCheck();
            return;
         case 2:
            ((RowVisibilityTracker)target).scheduleCheck();
            return;
         // Any kind other than 0 to 2 is a SeasonWheelView. It highlights the item at the current
         // position at once and, unless a drag is in progress, restarts a 70 ms timer for
         // snapTask, so the snap runs only after 70 ms without scrolling.
         default:
            SeasonWheelView v=(SeasonWheelView)target;
            v.highlightItem(v.computeIndex());
            if(!v.dragging){
               v.handler.removeCallbacks(v.snapTask);
               v.handler.postDelayed(v.snapTask,70L);
            }
      }
   }
}
