/*
 * Records a paused playback point: a media3 item, an item index, a position in milliseconds and a
 * start time in milliseconds, with equality and hashing over all four.
 */
package app.playback;

import androidx.media3.common.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class PausedPlaybackState {

  public final androidx.media3.common.MediaItem mediaItem;
  public final int mediaItemIndex;
  public final long positionMs;
  public final long startedAtMs;

  /**
   * No argument is null-checked, yet hashCode calls mediaItem.hashCode(), so it needs a non-null
   * item.
   */
  public PausedPlaybackState(
      androidx.media3.common.MediaItem mediaItem,
      int mediaItemIndex,
      long positionMs,
      long startedAtMs
  ) {
    this.mediaItem = mediaItem;
    this.mediaItemIndex = mediaItemIndex;
    this.positionMs = positionMs;
    this.startedAtMs = startedAtMs;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof PausedPlaybackState)) {
      return false;
    }
    PausedPlaybackState that = (PausedPlaybackState) other;
    if (!Intrinsics.areEqual(this.mediaItem, that.mediaItem)) {
      return false;
    }
    if (this.mediaItemIndex != that.mediaItemIndex) {
      return false;
    }
    // startedAtMs is compared too, so two pauses at the same item and position with different
    // start times are not equal.
    if (this.positionMs != that.positionMs) {
      return false;
    }
    return this.startedAtMs == that.startedAtMs;
  }

  @Override
  public final int hashCode() {
    int result = this.mediaItem.hashCode() * 31;
    result = HashUtils.combineInt(this.mediaItemIndex, result, 31);
    result = HashUtils.combineLong(this.positionMs, result, 31);
    return Long.hashCode(this.startedAtMs) + result;
  }

  @Override
  public final String toString() {
    // The printed name is PausedDolbyPlayback, not the class name.
    return "PausedDolbyPlayback(mediaItem=" + this.mediaItem + ", mediaItemIndex=" + this.mediaItemIndex + ", positionMs=" + this.positionMs + ", startedAtMs=" + this.startedAtMs + ")";
  }
}
