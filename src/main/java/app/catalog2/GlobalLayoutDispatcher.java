/*
 * Single global-layout listener class that routes each layout pass to one owner chosen by kind.
 * Each owner registers an instance with its own kind and itself as target. The target must be the
 * type that kind casts to, or the cast throws ClassCastException.
 */
package app.catalog2;

import android.view.ViewTreeObserver;

import app.cards.CatalogGridAdapter;
import app.melnenia.ShelfAdapter;
import app.poster.GridVisibilityTracker;
import app.poster.RowVisibilityTracker;

/** Dispatches a global layout event to its target. */
public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener{

   public final int kind;
   public final Object target;

   public GlobalLayoutDispatcher(int kind,Object target){
      this.kind   = kind;
      this.target = target;
   }

   public void onGlobalLayout(){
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
         case 3:
            // Clears restoreBlocked first, so restoreFocus runs with it false, then schedules a
            // layout pass.
            CatalogGridAdapter adapter=(CatalogGridAdapter)target;
            adapter.restoreBlocked=false;
            adapter.restoreFocus();
            adapter.scheduleLayoutPass();
            return;
         // Any kind other than 0 to 3 is treated as a ShelfAdapter.
         default:
            ((ShelfAdapter)target).restoreFocus();
      }
   }
}
