/*
 * Decides whether the people grid should load another page and, if so, starts it through
 * PeopleViewFactory.startLoading with the same arguments DpadNavigationHandler passes. Nothing
 * happens while the activity is finishing or destroyed, before loadedFlag is set, during a fetch,
 * after emptyFlag is set, or while the list has no height. Past those checks, a load starts when
 * the adapter has no items or reports that it is near the bottom. It always returns Unit, so the
 * caller gets no signal whether a load began.
 */
package app.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.network.fetch.DetailsRepository;



import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;



public final class PeopleLoadCheck implements Function0 {
   public final Button bottomButton;
   /**
    * The Ref holders are shared with other code, and their .element values are read fresh on each
    * invoke.
    */
   public final Ref.BooleanRef emptyFlag;
   public final NativeTvPeopleActivity activity;
   public final Ref.IntRef countState;
   public final DetailsRepository dataRepo;
   public final Ref.ObjectRef errorState;
   public final Ref.BooleanRef fetchingFlag;
   public final Ref.ObjectRef focusState;
   public final Button leftButton;
   public final Ref.ObjectRef loadState;
   public final Ref.BooleanRef loadedFlag;
   public final CoroutineScope scrollTracker;
   public final Ref.IntRef pageState;
   public final Button rightButton;
   public final RecyclerView recyclerView;
   public final Ref.ObjectRef refreshState;
   public final Ref.ObjectRef retryState;
   public final GridItemAdapter rowController;
   public final LinkedHashSet selectedIds;
   public final TextView statusText;
   public final Ref.ObjectRef sortState;
   public final NativeDetailsActor artworkLoader;

   /**
    * The parameter order differs from DpadNavigationHandler's, and three parameters share the
    * Button type, so arguments must be matched by name when constructing this check.
    */
   public PeopleLoadCheck(
      Button bottomButton,
      Button leftButton,
      Button rightButton,
      TextView statusText,
      RecyclerView recyclerView,
      Ref.BooleanRef fetchingFlag,
      Ref.BooleanRef loadedFlag,
      Ref.BooleanRef emptyFlag,
      Ref.IntRef countState,
      Ref.IntRef pageState,
      Ref.ObjectRef sortState,
      Ref.ObjectRef loadState,
      Ref.ObjectRef retryState,
      Ref.ObjectRef errorState,
      Ref.ObjectRef refreshState,
      Ref.ObjectRef focusState,
      NativeTvPeopleActivity activity,
      LinkedHashSet selectedIds,
      NativeDetailsActor artworkLoader,
      DetailsRepository dataRepo,
      GridItemAdapter rowController,
      CoroutineScope scrollTracker
   ) {
      this.activity = activity;
      this.fetchingFlag = fetchingFlag;
      this.loadedFlag = loadedFlag;
      this.emptyFlag = emptyFlag;
      this.recyclerView = recyclerView;
      this.rowController = rowController;
      this.bottomButton = bottomButton;
      this.statusText = statusText;
      this.countState = countState;
      this.sortState = sortState;
      this.scrollTracker = scrollTracker;
      this.dataRepo = dataRepo;
      this.artworkLoader = artworkLoader;
      this.pageState = pageState;
      this.loadState = loadState;
      this.retryState = retryState;
      this.errorState = errorState;
      this.refreshState = refreshState;
      this.selectedIds = selectedIds;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.focusState = focusState;
   }

   @Override
   public final Object invoke() {
      // Lifecycle checks come first, so no load starts for an activity that is closing.
      if (!this.activity.isFinishing()
         && !this.activity.isDestroyed()
         && this.loadedFlag.element
         && !this.fetchingFlag.element) {
         if (this.emptyFlag.element) {
            return Unit.INSTANCE;
         } else if (this.recyclerView.getHeight() <= 0) {
            return Unit.INSTANCE;
         } else {
            // An empty adapter loads at once, so the first page does not wait on isNearBottom;
            // otherwise a page loads only when isNearBottom() returns true.
            if (this.rowController.items.size() == 0 || this.rowController.isNearBottom()) {
               PeopleViewFactory.startLoading(
                  this.fetchingFlag,
                  this.loadedFlag,
                  this.bottomButton,
                  this.statusText,
                  this.countState,
                  this.sortState,
                  this.scrollTracker,
                  this.dataRepo,
                  this.artworkLoader,
                  this.pageState,
                  this.loadState,
                  this.retryState,
                  this.errorState,
                  this.refreshState,
                  this.rowController,
                  this.emptyFlag,
                  this.selectedIds,
                  this.leftButton,
                  this.rightButton,
                  this.recyclerView,
                  this.activity,
                  this.focusState
               );
            }

            return Unit.INSTANCE;
         }
      } else {
         return Unit.INSTANCE;
      }
   }
}
