/*
 * Runnable that, for kinds 0 and 1, asks its favorites screen to load the next page, and for every
 * other kind runs the screen's static scroll handler on it.
 */
package app.ui2;

public final class DelayedAction implements Runnable {
  public final int kind;
  public final FavoritesScreen target;

  public DelayedAction(FavoritesScreen favoritesScreen, int kind) {
    this.kind = kind;
    this.target = favoritesScreen;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      default: {
        FavoritesScreen.onListScrolled(this.target);
        return;
      }
      case 4:
      case 3:
      case 2: {
        FavoritesScreen.onListScrolled(this.target);
        return;
      }
      case 1:
      case 0:
    }
    this.target.loadNextPage();
  }
}
