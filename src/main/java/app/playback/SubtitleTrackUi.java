/*
 * Holds one subtitle track entry, with group and track indices, a non-null label and a selected
 * flag, compared and hashed field by field.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class SubtitleTrackUi {

  public final String label;
  public final boolean selected;
  public final int groupIndex;
  public final int trackIndex;

  /**
   * Throws if label is null. The parameter order (groupIndex, trackIndex, label, selected) differs
   * from the field declaration order.
   */
  public SubtitleTrackUi(int groupIndex, int trackIndex, String label, boolean selected) {
    Intrinsics.checkNotNullParameter(label, "label");
    this.groupIndex = groupIndex;
    this.trackIndex = trackIndex;
    this.label = label;
    this.selected = selected;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof SubtitleTrackUi)) return false;
    SubtitleTrackUi that = (SubtitleTrackUi) other;
    if (this.groupIndex != that.groupIndex) return false;
    if (this.trackIndex != that.trackIndex) return false;
    if (!Intrinsics.areEqual(this.label, that.label)) return false;
    // selected takes part in equality, so the same track before and after selection compares
    // unequal.
    return this.selected == that.selected;
  }

  @Override
  public final int hashCode() {
    int hash = Integer.hashCode(this.groupIndex) * 31;
    int i = HashUtils.combineInt(this.trackIndex, hash, 31);
    i = HashUtils.combineString(this.label, i, 31);
    return Boolean.hashCode(this.selected) + i;
  }

  @Override
  public final String toString() {
      // The printed name is NativeSubtitleTrackUi.
      return "NativeSubtitleTrackUi(groupIndex=" + groupIndex + ", trackIndex=" + trackIndex + ", label=" + label + ", selected=" + selected + ")";
  }
}
