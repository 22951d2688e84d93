package app.nordavio;

import app.task.HashUtils;
import checks.NullChecks;
import collections.ArrayUtils;
import collections.CollectionUtils;
import java.util.List;
import text.StringUtils;

public final class TorrentReleaseMetadata {
  public final String quality;
  public final int qualityRank;
  public final List voices;
  public final String season;
  public final String episodes;

  public TorrentReleaseMetadata(String quality, int qualityRank, List voices, String season, String episodes) {
    NullChecks.checkParameter(quality, "quality");
    NullChecks.checkParameter(season, "season");
    NullChecks.checkParameter(episodes, "episodes");
    this.quality = quality;
    this.qualityRank = qualityRank;
    this.voices = voices;
    this.season = season;
    this.episodes = episodes;
  }

  public final String formatSeasonEpisodes() {
    String str = null;
    String str2;
    String str3 = this.season;
    if (StringUtils.isBlank(str3)) {
      str2 = null;
    } else {
      str2 = "".concat(str3);
    }
    String str4 = this.episodes;
    if (!StringUtils.isBlank(str4)) {
      str = "".concat(str4);
    }
    return CollectionUtils.joinToString(ArrayUtils.nonNullList(new String[]{str2, str}), "", null, null, null, 62);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TorrentReleaseMetadata)) return false;
    TorrentReleaseMetadata other = (TorrentReleaseMetadata) o;
    String qq = this.quality;
    if (!NullChecks.isEqual(qq, other.quality)) return false;
    if (this.qualityRank != other.qualityRank) return false;
    if (!NullChecks.isEqual(this.voices, other.voices)) return false;
    if (!NullChecks.isEqual(this.season, other.season)) return false;
    if (!NullChecks.isEqual(this.episodes, other.episodes)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return this.episodes.hashCode()
            + HashUtils.mixString(this.season, HashUtils.mixValue(this.voices, HashUtils.mixInt(this.qualityRank, this.quality.hashCode() * 31, 31), 31), 31);
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder("TorrentReleaseMetadata(quality=").append(this.quality).append(", qualityRank=").append(this.qualityRank).append(", voices=").append(this.voices).append(", season=").append(this.season).append(", episodes=");
    return HashUtils.finish(stringBuilder, this.episodes, ")");
  }
}
