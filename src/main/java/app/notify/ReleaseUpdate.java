/*
 * Value holder for one release update: a content id, a title and an ordered episode set, with
 * equals comparing all three fields and hashCode built from the same three.
 */
package app.notify;

import java.util.LinkedHashSet;
import java.util.Objects;

import app.task.HashUtils;

/** A release update: content id, title and its episodes. */
public final class ReleaseUpdate {
  public final String contentId;
  public final String title;
  public final LinkedHashSet<PriceEntry> episodes;

  public ReleaseUpdate(String str, String title, LinkedHashSet<PriceEntry> linkedHashSet) {
    this.contentId = str;
    this.title = title;
    this.episodes = linkedHashSet;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof ReleaseUpdate) {
      ReleaseUpdate nativeReleaseUpdate = (ReleaseUpdate) obj;
      // contentId is dereferenced directly, so it must be non-null; title may be null because it
      // is compared through Objects.equals.
      if (contentId.equals(nativeReleaseUpdate.contentId)) {
        if (!Objects.equals(title, nativeReleaseUpdate.title)
            || !episodes.equals(nativeReleaseUpdate.episodes)) {
          return false;
        }
        return true;
      }
    }
    return false;
  }

  public final int hashCode() {
    // Draws on the same three fields that equals compares, so equal updates give equal hashes.
    return episodes.hashCode()
        + HashUtils.hashCombine(title, contentId.hashCode() * 31, 31);
  }

  public final String toString() {
    return "NativeReleaseUpdate(contentId="
        + contentId
        + ", title="
        + title
        + ", episodes="
        + episodes
        + ")";
  }
}
