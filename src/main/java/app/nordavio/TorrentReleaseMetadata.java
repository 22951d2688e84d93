/*
 * Immutable value holding what parseRelease extracted: a combined quality-and-voice label, its
 * numeric rank, a voices list, and season and episode texts. formatSeasonEpisodes renders the two
 * texts for display, and equals, hashCode and toString compare and print all five fields.
 */
package app.nordavio;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.List;
import kotlin.text.StringsKt;

public final class TorrentReleaseMetadata {
  public final String quality;
  public final int qualityRank;
  public final List voices;
  public final String season;
  public final String episodes;

  /**
   * quality, season and episodes must be non-null; voices is stored without a null check.
   */
  public TorrentReleaseMetadata(String quality, int qualityRank, List voices, String season, String episodes) {
    Intrinsics.checkNotNullParameter(quality, "quality");
    Intrinsics.checkNotNullParameter(season, "season");
    Intrinsics.checkNotNullParameter(episodes, "episodes");
    this.quality = quality;
    this.qualityRank = qualityRank;
    this.voices = voices;
    this.season = season;
    this.episodes = episodes;
  }

  /**
   * Each non-blank part gets a fixed prefix, and listOfNotNull removes the blank ones, so a blank
   * season with episodes present yields only the prefixed episode text and both blank yields an
   * empty string.
   */
  public final String formatSeasonEpisodes() {
    String str = null;
    String str2;
    String str3 = this.season;
    if (StringsKt.isBlank(str3)) {
      str2 = null;
    } else {
      str2 = "".concat(str3);
    }
    String str4 = this.episodes;
    if (!StringsKt.isBlank(str4)) {
      str = "".concat(str4);
    }
    return CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{str2, str}), "", "", "", -1, "...", null);
  }

  /**
   * Field-by-field comparison in declaration order; areEqual treats two null voices lists as
   * equal.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TorrentReleaseMetadata)) return false;
    TorrentReleaseMetadata other = (TorrentReleaseMetadata) o;
    String qq = this.quality;
    if (!Intrinsics.areEqual(qq, other.quality)) return false;
    if (this.qualityRank != other.qualityRank) return false;
    if (!Intrinsics.areEqual(this.voices, other.voices)) return false;
    if (!Intrinsics.areEqual(this.season, other.season)) return false;
    if (!Intrinsics.areEqual(this.episodes, other.episodes)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    // Folds fields in declaration order with multiplier 31, so any two objects that equals accepts
    // also produce the same hash.
    return this.episodes.hashCode()
            + HashUtils.mixString(this.season, HashUtils.mixValue(this.voices, HashUtils.mixInt(this.qualityRank, this.quality.hashCode() * 31, 31), 31), 31);
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder("TorrentReleaseMetadata(quality=").append(this.quality).append(", qualityRank=").append(this.qualityRank).append(", voices=").append(this.voices).append(", season=").append(this.season).append(", episodes=");
    return HashUtils.finish(stringBuilder, this.episodes, ")");
  }
}
