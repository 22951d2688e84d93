/*
 * Function1 callback bound to a home screen controller. Kind 0 receives a Boolean, ignores its
 * value and refreshes the controller with true. Any other kind receives a catalog item and
 * launches a HistoryLoader2 coroutine for it in the controller's lifecycleOwner scope. Either way
 * it returns Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.catalog.CatalogItem;

public final class ItemToggleHandler implements Function1 {
  public final int kind;
  public final HomeScreenController owner;

  public ItemToggleHandler(HomeScreenController homeScreenController, int kind) {
    this.kind = kind;
    this.owner = homeScreenController;
  }

  @Override
  public final Object invoke(Object object) {
    switch (this.kind) {
      default: {
        CatalogItem item = (CatalogItem) object;
        Intrinsics.checkNotNullParameter(item, "item");
        HomeScreenController owner = this.owner;
        // The launch returns at once; the history load runs later in that scope.
        BuildersKt.launch(owner.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new HistoryLoader2(owner, item).load((kotlin.coroutines.Continuation) c));
        return Unit.INSTANCE;
      }
      case 0:
    }
    ((Boolean) object).booleanValue();
    this.owner.refresh(true);
    return Unit.INSTANCE;
  }
}
