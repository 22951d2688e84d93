/*
 * Snapshot of audio, subtitle and video track lists, the current audio title, index and subtitle
 * label, and four flags, compared and hashed field by field. The constructor only stores what it
 * receives. The has* flags are not derived from the lists, so nothing here ties hasAudioTracks to
 * audioTracks being non-empty. subtitlesDisabled is likewise independent of selectedSubtitleLabel.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import app.task.HashUtils;

public final class TrackSelectionUiState {

  /**
   * Raw lists whose element type this class does not fix; list equality and hashing rely on the
   * elements' own equals and hashCode.
   */
  public final List audioTracks;
  public final List subtitleTracks;
  public final List videoTracks;
  public final String selectedAudioTitle;
  /**
   * Nullable boxed index: areEqual treats two nulls as equal, and hashCode counts null as 0.
   */
  public final Integer selectedAudioTrack;
  public final String selectedSubtitleLabel;
  public final boolean subtitlesDisabled;
  public final boolean hasAudioTracks;
  public final boolean hasSubtitleTracks;
  public final boolean hasVideoTracks;

  public TrackSelectionUiState(
      List audioTracks,
      List subtitleTracks,
      List videoTracks,
      String selectedAudioTitle,
      Integer selectedAudioTrack,
      String selectedSubtitleLabel,
      boolean subtitlesDisabled,
      boolean hasAudioTracks,
      boolean hasSubtitleTracks,
      boolean hasVideoTracks
  ) {
    // Only the three lists are null-checked; the two strings and selectedAudioTrack may be null.
    Intrinsics.checkNotNullParameter(audioTracks, "audioTracks");
    Intrinsics.checkNotNullParameter(subtitleTracks, "subtitleTracks");
    Intrinsics.checkNotNullParameter(videoTracks, "videoTracks");
    this.audioTracks = audioTracks;
    this.subtitleTracks = subtitleTracks;
    this.videoTracks = videoTracks;
    this.selectedAudioTitle = selectedAudioTitle;
    this.selectedAudioTrack = selectedAudioTrack;
    this.selectedSubtitleLabel = selectedSubtitleLabel;
    this.subtitlesDisabled = subtitlesDisabled;
    this.hasAudioTracks = hasAudioTracks;
    this.hasSubtitleTracks = hasSubtitleTracks;
    this.hasVideoTracks = hasVideoTracks;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TrackSelectionUiState)) return false;
    TrackSelectionUiState that = (TrackSelectionUiState) other;
    if (!Intrinsics.areEqual(this.audioTracks, that.audioTracks)) return false;
    if (!Intrinsics.areEqual(this.subtitleTracks, that.subtitleTracks)) return false;
    if (!Intrinsics.areEqual(this.videoTracks, that.videoTracks)) return false;
    if (!Intrinsics.areEqual(this.selectedAudioTitle, that.selectedAudioTitle)) return false;
    if (!Intrinsics.areEqual(this.selectedAudioTrack, that.selectedAudioTrack)) return false;
    if (!Intrinsics.areEqual(this.selectedSubtitleLabel, that.selectedSubtitleLabel)) return false;
    if (this.subtitlesDisabled != that.subtitlesDisabled) return false;
    if (this.hasAudioTracks != that.hasAudioTracks) return false;
    if (this.hasSubtitleTracks != that.hasSubtitleTracks) return false;
    return this.hasVideoTracks == that.hasVideoTracks;
  }

  @Override
  public final int hashCode() {
    // Folds the ten fields in the order equals compares them, with multiplier 31, and null strings
    // or index add 0 before the multiply. combineBoolean takes (hash, 31, flag), a different
    // argument order from combineList's (list, hash, 31).
    int hash = this.audioTracks.hashCode() * 31;
    int h = HashUtils.combineList(this.subtitleTracks, hash, 31);
    h = HashUtils.combineList(this.videoTracks, h, 31);
    int titleHash = this.selectedAudioTitle == null ? 0 : this.selectedAudioTitle.hashCode();
    h = (h + titleHash) * 31;
    int trackHash = this.selectedAudioTrack == null ? 0 : this.selectedAudioTrack.hashCode();
    h = (h + trackHash) * 31;
    int labelHash = this.selectedSubtitleLabel == null ? 0 : this.selectedSubtitleLabel.hashCode();
    h = (h + labelHash) * 31;
    h = HashUtils.combineBoolean(h, 31, this.subtitlesDisabled);
    h = HashUtils.combineBoolean(h, 31, this.hasAudioTracks);
    h = HashUtils.combineBoolean(h, 31, this.hasSubtitleTracks);
    return Boolean.hashCode(this.hasVideoTracks) + h;
  }

  @Override
  public final String toString() {
      // The printed name is NativeTrackSelectionUiState, not the class name.
      return "NativeTrackSelectionUiState(audioTracks=" + audioTracks + ", subtitleTracks=" + subtitleTracks + ", videoTracks=" + videoTracks + ", selectedAudioTitle=" + selectedAudioTitle + ", selectedAudioTrack=" + selectedAudioTrack + ", selectedSubtitleLabel=" + selectedSubtitleLabel + ", subtitlesDisabled=" + subtitlesDisabled + ", hasAudioTracks=" + hasAudioTracks + ", hasSubtitleTracks=" + hasSubtitleTracks + ", hasVideoTracks=" + hasVideoTracks + ")";
  }
}
