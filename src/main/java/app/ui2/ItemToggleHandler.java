package app.ui2;

import app.catalog.CatalogItem;

/**
 * Kind 0 refreshes the owner. Any other kind starts a history load for the given item in the
 * owner's lifecycle scope.
 */
public final class ItemToggleHandler implements h4.l {
  public final int kind;
  public final HomeScreenController owner;

  public ItemToggleHandler(HomeScreenController homeScreenController, int kind) {
    this.kind = kind;
    this.owner = homeScreenController;
  }

  @Override
  public final Object a(Object object) {
    switch (this.kind) {
      default: {
        CatalogItem item = (CatalogItem) object;
        i4.i_2.e(item, "item");
        HomeScreenController owner = this.owner;
        s4.B_2.v(owner.lifecycleOwner, null, null, new HistoryLoader2(owner, item, null), 3);
        return R3.l.a;
      }
      case 0:
    }
    ((Boolean) object).booleanValue();
    // The Boolean argument is unboxed but not used, and the refresh always runs with true.
    this.owner.refresh(true);
    return R3.l.a;
  }
}
