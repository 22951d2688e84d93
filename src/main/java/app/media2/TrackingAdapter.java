/*
 * Adds volume forwarding on top of BoundAdapter, passing the track type and volume to
 * DetailsFavoriteBinder's static setVolume.
 */
package app.media2;

public final class TrackingAdapter extends BoundAdapter {
  public final DetailsFavoriteBinder owner3;

  public TrackingAdapter(DetailsFavoriteBinder detailsFavoriteBinder) {
    super(detailsFavoriteBinder);
    this.owner3 = detailsFavoriteBinder;
  }

  @Override
  public final void onVolumeChanged(int trackType, float volume) {
    DetailsFavoriteBinder.setVolume(owner3, trackType, volume);
  }
}
