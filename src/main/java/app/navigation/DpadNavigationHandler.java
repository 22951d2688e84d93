/*
 * Handles key events for a people screen with a search field, four buttons and an item grid,
 * moving focus by hand for the four D-pad keys. When the focused view is one of those controls or
 * a grid item, focus moves only on the key-down action, but both down and up events return true.
 * Grid moves use columnCount to step by row and column. Pressing down below the last row either
 * reaches the bottom button or starts the next page through PeopleViewFactory.startLoading, which
 * gets the same shared holders and views this handler was built with. Any other key, no focus, or
 * focus on an unmanaged view returns false.
 */
package app.navigation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.network.fetch.DetailsRepository;



import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;


public final class DpadNavigationHandler implements Function1 {
   public final Button bottomButton;
   /**
    * The Ref holders are shared with other code; their .element values are read on each key press,
    * so changes made through the same holders take effect at the next event.
    */
   public final Ref.BooleanRef emptyFlag;
   public final NativeTvPeopleActivity activity;
   public final NativeDetailsActor artworkLoader;
   public final Ref.IntRef countState;
   /**
    * Items per grid row. All grid moves divide by it or take a remainder by it, so it must be at
    * least 1.
    */
   public final int columnCount;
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
   public final EditText searchField;
   public final TextView statusText;
   public final Ref.ObjectRef sortState;
   public final Button topButton;

   public DpadNavigationHandler(
      NativeTvPeopleActivity activity,
      GridItemAdapter rowController,
      EditText searchField,
      Button leftButton,
      Button rightButton,
      Button bottomButton,
      Button topButton,
      int columnCount,
      Ref.BooleanRef loadedFlag,
      Ref.BooleanRef fetchingFlag,
      Ref.BooleanRef emptyFlag,
      TextView statusText,
      Ref.IntRef countState,
      Ref.ObjectRef sortState,
      CoroutineScope scrollTracker,
      DetailsRepository dataRepo,
      NativeDetailsActor artworkLoader,
      Ref.IntRef pageState,
      Ref.ObjectRef loadState,
      Ref.ObjectRef retryState,
      Ref.ObjectRef errorState,
      Ref.ObjectRef refreshState,
      LinkedHashSet selectedIds,
      RecyclerView recyclerView,
      Ref.ObjectRef focusState
   ) {
      this.activity = activity;
      this.rowController = rowController;
      this.searchField = searchField;
      this.leftButton = leftButton;
      this.rightButton = rightButton;
      this.bottomButton = bottomButton;
      this.topButton = topButton;
      this.columnCount = columnCount;
      this.loadedFlag = loadedFlag;
      this.fetchingFlag = fetchingFlag;
      this.emptyFlag = emptyFlag;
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
      this.recyclerView = recyclerView;
      this.focusState = focusState;
   }

   @Override
   public final Object invoke(Object eventObject) {
      KeyEvent event = (KeyEvent)eventObject;
      Intrinsics.checkNotNullParameter(event, "event");
      int keyCode = event.getKeyCode();
      boolean handled;
      // D-pad up, down, left and right
      if (CollectionsKt.listOf(new Integer[]{19, 20, 21, 22}).contains(keyCode)) {
         NativeTvPeopleActivity activity = this.activity;
         View focused = activity.getCurrentFocus();
         if (focused != null) {
            GridItemAdapter adapter = this.rowController;
            // A negative position means the focused view is not a grid item; only the five listed
            // controls and grid items are handled below.
            int position = adapter.positionOf(focused);
            EditText searchField = this.searchField;
            Button leftButton = this.leftButton;
            Button rightButton = this.rightButton;
            Button bottomButton = this.bottomButton;
            Button topButton = this.topButton;
            if (focused == searchField
               || focused == leftButton
               || focused == rightButton
               || focused == bottomButton
               || focused == topButton
               || position >= 0) {
               // Only key-down (action 0) moves focus; key-up for the same keys still reaches
               // return true, so each press is consumed as a pair.
               if (event.getAction() == 0) {
                  Object target = null;
                  ArrayList items = adapter.items;
                  if (focused == searchField) {
                     switch (keyCode) {
                        case 19:
                           if (topButton.isShown()) {
                              PeopleViewFactory.requestFocusIfShown(topButton);
                           }
                           break;
                        case 20:
                           // Down from the search field goes to the first grid item, or to the
                           // bottom button when the grid is empty.
                           if (items.size() > 0) {
                              adapter.requestFocusAt(0, null);
                           } else if (bottomButton.isShown()) {
                              PeopleViewFactory.requestFocusIfShown(bottomButton);
                           }
                           break;
                        case 21:
                           // Let the cursor move inside the text first
                           if (searchField.getSelectionStart() > 0) {
                              return false;
                           }

                           // Once the cursor is at the start of the text, left leaves the field
                           // and focuses rightButton.
                           PeopleViewFactory.requestFocusIfShown(rightButton);
                           break;
                        case 22:
                           // Right is never consumed here; returning false lets the text field
                           // handle it.
                           return false;
                     }
                  } else if (focused == leftButton || focused == rightButton) {
                     boolean onRightButton;
                     if (focused == rightButton) {
                        onRightButton = true;
                     } else {
                        onRightButton = false;
                     }

                     // On the right button, left goes to leftButton and right goes to the search
                     // field. Up and down behave as they do from the search field.
                     if (onRightButton) {
                        switch (keyCode) {
                           case 19:
                              if (topButton.isShown()) {
                                 PeopleViewFactory.requestFocusIfShown(topButton);
                              }
                              break;
                           case 20:
                              if (items.size() > 0) {
                                 adapter.requestFocusAt(0, null);
                              } else if (bottomButton.isShown()) {
                                 PeopleViewFactory.requestFocusIfShown(bottomButton);
                              }
                              break;
                           case 21:
                              if (focused == rightButton) {
                                 PeopleViewFactory.requestFocusIfShown(leftButton);
                                 break;
                              }

                              activity.hasBackStack();
                              break;
                           case 22:
                              PeopleViewFactory.requestFocusIfShown(searchField);
                        }
                     } else {
                        // On the left button, left hands off to activity.hasBackStack() and right
                        // moves to rightButton.
                        switch (keyCode) {
                           case 19:
                              if (topButton.isShown()) {
                                 PeopleViewFactory.requestFocusIfShown(topButton);
                              }
                              break;
                           case 20:
                              if (items.size() > 0) {
                                 adapter.requestFocusAt(0, null);
                              } else if (bottomButton.isShown()) {
                                 PeopleViewFactory.requestFocusIfShown(bottomButton);
                              }
                              break;
                           case 21:
                              activity.hasBackStack();
                              break;
                           case 22:
                              if (focused == leftButton) {
                                 target = rightButton;
                              } else {
                                 target = searchField;
                              }

                              PeopleViewFactory.requestFocusIfShown((View)target);
                        }
                     }
                  } else if (position >= 0) {
                     int columnCount = this.columnCount;
                     switch (keyCode) {
                        case 19:
                           // Positions 0 to columnCount-1 form the top row, so up leaves the grid.
                           // From a lower row, up goes to the same column one row higher; with 4
                           // columns, position 5 goes to 1.
                           if (position < columnCount) {
                              // Move to the control above the grid that is horizontally closest
                              Iterable candidates = CollectionsKt.listOf(new TextView[]{leftButton, rightButton, searchField});
                              int focusX = PeopleViewFactory.centerX(focused);
                              Iterator iterator = candidates.iterator();
                              if (iterator.hasNext()) {
                                 target = iterator.next();
                                 if (iterator.hasNext()) {
                                    // Each candidate's horizontal center is compared with the
                                    // focused item's center. The strict comparison keeps the
                                    // earlier candidate on a tie, so ties favour leftButton, then
                                    // rightButton, then searchField. The list has three entries,
                                    // so target is always set.
                                    int bestDistance = Math.abs(PeopleViewFactory.centerX((View)target) - focusX);

                                    do {
                                       Object candidate = iterator.next();
                                       int distance = Math.abs(PeopleViewFactory.centerX((View)candidate) - focusX);
                                       if (bestDistance > distance) {
                                          target = candidate;
                                          bestDistance = distance;
                                       }
                                    } while (iterator.hasNext());
                                 }
                              }

                              PeopleViewFactory.requestFocusIfShown((View)target);
                           } else {
                              adapter.requestFocusAt(position - columnCount, null);
                           }
                           break;
                        case 20:
                           // (position / columnCount + 1) * columnCount is the index that starts
                           // the next row. With 4 columns and 10 items, position 5 gives 8, which
                           // is below 10, so a next row exists; position 9 gives 12, so it does
                           // not.
                           if ((position / columnCount + 1) * columnCount < items.size()) {
                              int nextPosition = position + columnCount;
                              int lastIndex = items.size() - 1;
                              // When the next row is shorter the target is clamped to the last
                              // item; with 4 columns and 10 items, position 6 gives 10, which
                              // becomes 9.
                              adapter.requestFocusAt(nextPosition > lastIndex ? lastIndex : nextPosition, null);
                           } else if (bottomButton.isShown()) {
                              PeopleViewFactory.requestFocusIfShown(bottomButton);
                           } else if (this.loadedFlag.element
                              && !this.fetchingFlag.element
                              && !this.emptyFlag.element) {
                              // Forwards the same holders, views and adapter this handler holds,
                              // so the load works on the state shared with the other users of
                              // those holders.
                              PeopleViewFactory.startLoading(
                                 this.fetchingFlag,
                                 this.loadedFlag,
                                 bottomButton,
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
                                 adapter,
                                 this.emptyFlag,
                                 this.selectedIds,
                                 leftButton,
                                 rightButton,
                                 this.recyclerView,
                                 activity,
                                 this.focusState
                              );
                           }
                           break;
                        case 21:
                           // An item in the first column (position divisible by columnCount) hands
                           // left to activity.hasBackStack(); any other item moves focus one item
                           // left.
                           if (position % this.columnCount == 0) {
                              activity.hasBackStack();
                           } else {
                              --position;
                              adapter.requestFocusAt(position, null);
                           }
                           break;
                        case 22:
                           // Right stops at the last column and at the last item. With 4 columns,
                           // position 3 does nothing; position 9 of 10 items computes 10, which is
                           // out of range, so focus stays.
                           if (position % columnCount < columnCount - 1) {
                              ++position;
                              if (position < items.size()) {
                                 adapter.requestFocusAt(position, null);
                              }
                           }
                     }
                  } else if (focused == bottomButton) {
                     // From the bottom button, up returns to the last grid item, or to leftButton
                     // when the grid is empty. Left hands off to hasBackStack, and other keys do
                     // nothing but are still consumed.
                     if (keyCode != 19) {
                        if (keyCode == 21) {
                           activity.hasBackStack();
                        }
                     } else if (items.size() > 0) {
                        adapter.requestFocusAt(items.size() - 1, null);
                     } else {
                        PeopleViewFactory.requestFocusIfShown(leftButton);
                     }
                  } else if (focused == topButton) {
                     // From the top button only two keys act: down goes to the search field and
                     // left goes to hasBackStack.
                     if (keyCode != 20) {
                        if (keyCode == 21) {
                           activity.hasBackStack();
                        }
                     } else {
                        PeopleViewFactory.requestFocusIfShown(searchField);
                     }
                  }
               }

               handled = true;
               return (Boolean)handled;
            }
         }
      }

      // Reached for non-D-pad keys, when nothing has focus, or when focus is on a view this
      // handler does not manage.
      handled = false;
      return (Boolean)handled;
   }
}
