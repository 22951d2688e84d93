/*
 * Forwards repeat-mode and seek-processed callbacks to static handlers on the
 * DetailsFavoriteBinder. The base adapter leaves both callbacks empty, and the binder is also
 * passed to the base constructor.
 */
package app.media2;

public class BoundAdapter extends ListenerAdapter {
  public final DetailsFavoriteBinder owner;

  public BoundAdapter(DetailsFavoriteBinder detailsFavoriteBinder) {
    super(detailsFavoriteBinder);
    this.owner = detailsFavoriteBinder;
  }

  @Override
  public final void onRepeatModeChanged(int repeatMode) {
    DetailsFavoriteBinder.setRepeatMode(owner, repeatMode);
  }

  @Override
  public final void onSeekProcessed(int mediaItemIndex) {
    DetailsFavoriteBinder.seekProcessed(owner, mediaItemIndex);
  }
}
