/*
 * Holds one playable media item with its session, stream variants, chosen tier, durations, domain
 * lists, subtitles, audio, active areas and skip sections in final fields; only resumePositionMs
 * can change after construction. selectedVariant resolves selectedTier against the variant list.
 * withTier builds a copy with another tier through the static copy helper, whose flag bits choose
 * which fields come from the source. equals, hashCode and toString cover the twelve constructor
 * fields but not resumePositionMs. A second constructor fills defaults by flag bits before
 * delegating to the primary one.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import androidx.media3.common.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.text.StringsKt;
import app.task.HashUtils;

public final class MediaItemRef {

  /**
   * Source of mediaId() and displayTitle(); the primary constructor stores it without a null
   * check.
   */
  public final MediaItem mediaItem;
  public final PlaybackSession session;
  /**
   * Searched in order by selectedVariant, and its first element is the fallback when no variant
   * carries selectedTier, so element order matters.
   */
  public final List<NativeStreamVariant> variants;
  /**
   * Matched against each variant's tier by reference (==), not equals().
   */
  public final VideoCodec selectedTier;
  /**
   * Nullable; the flag-driven constructor always passes null here, and copy can replace it only
   * when flag bit 16 is clear.
   */
  public final Long manifestDurationMs;
  /**
   * Nullable; the flag-driven constructor stores null when bit 0x20 is set.
   */
  public final Long preferredDurationMs;
  public final List<String> videoDomains;
  public final List<String> videoDomainsReserve;
  public final List<MediaItem.SubtitleConfiguration> subtitleConfigurations;
  public final PlaybackAudioDto audio;
  /**
   * Raw map; the flag-driven constructor substitutes an empty map when bit 0x400 is set.
   */
  public final Map videoActiveAreas;
  public final List skipSections;
  /** Where a re-based item resumes (DomainResolver.rebaseTiers); null keeps the player's position. */
  public Long resumePositionMs;

  /**
   * Throws on a null list, map or selectedTier, naming the parameter; mediaItem, session, both
   * durations and audio are stored unchecked.
   */
  public MediaItemRef(
      MediaItem mediaItem,
      PlaybackSession session,
      List variants,
      VideoCodec selectedTier,
      Long manifestDurationMs,
      Long preferredDurationMs,
      List videoDomains,
      List videoDomainsReserve,
      List subtitleConfigurations,
      PlaybackAudioDto audio,
      Map videoActiveAreas,
      List skipSections
  ) {
    Intrinsics.checkNotNullParameter(variants, "variants");
    Intrinsics.checkNotNullParameter(selectedTier, "selectedTier");
    Intrinsics.checkNotNullParameter(videoDomains, "videoDomains");
    Intrinsics.checkNotNullParameter(videoDomainsReserve, "videoDomainsReserve");
    Intrinsics.checkNotNullParameter(subtitleConfigurations, "subtitleConfigurations");
    Intrinsics.checkNotNullParameter(videoActiveAreas, "videoActiveAreas");
    Intrinsics.checkNotNullParameter(skipSections, "skipSections");
    this.mediaItem = mediaItem;
    this.session = session;
    this.variants = variants;
    this.selectedTier = selectedTier;
    this.manifestDurationMs = manifestDurationMs;
    this.preferredDurationMs = preferredDurationMs;
    this.videoDomains = videoDomains;
    this.videoDomainsReserve = videoDomainsReserve;
    this.subtitleConfigurations = subtitleConfigurations;
    this.audio = audio;
    this.videoActiveAreas = videoActiveAreas;
    this.skipSections = skipSections;
  }

  // A set bit in flags takes that field from $this instead of the argument.
  public static MediaItemRef copy(
      MediaItemRef $this,
      MediaItem mediaItem,
      ArrayList variants,
      VideoCodec selectedTier,
      Long manifestDurationMs,
      int flags
  ) {
    // Bits read here are 1 mediaItem, 4 variants, 8 selectedTier and 16 manifestDurationMs;
    // session and every field after manifestDurationMs always come from $this whatever the flags
    // say.
    if ((flags & 1) != 0) mediaItem = $this.mediaItem;
    MediaItem item = mediaItem;
    PlaybackSession session = $this.session;
    List variantList = (flags & 4) != 0 ? $this.variants : variants;
    if ((flags & 8) != 0) selectedTier = $this.selectedTier;
    VideoCodec tier = selectedTier;
    if ((flags & 16) != 0) manifestDurationMs = $this.manifestDurationMs;
    Long manifestDuration = manifestDurationMs;
    Long preferredDuration = $this.preferredDurationMs;
    List domains = $this.videoDomains;
    List domainsReserve = $this.videoDomainsReserve;
    List subtitles = $this.subtitleConfigurations;
    PlaybackAudioDto audio = $this.audio;
    Map activeAreas = $this.videoActiveAreas;
    List sections = $this.skipSections;

    // The checks run after the merge, so a null argument passes only when its flag bit takes the
    // value from $this instead.
    Intrinsics.checkNotNullParameter(item, "mediaItem");
    Intrinsics.checkNotNullParameter(session, "session");
    Intrinsics.checkNotNullParameter(variantList, "variants");
    Intrinsics.checkNotNullParameter(tier, "selectedTier");
    Intrinsics.checkNotNullParameter(domains, "videoDomains");
    Intrinsics.checkNotNullParameter(domainsReserve, "videoDomainsReserve");
    Intrinsics.checkNotNullParameter(subtitles, "subtitleConfigurations");
    Intrinsics.checkNotNullParameter(activeAreas, "videoActiveAreas");
    Intrinsics.checkNotNullParameter(sections, "skipSections");
    // The new object's resumePositionMs is null because no constructor sets it, so a copy does not
    // carry the source's resume position.
    return new MediaItemRef(item, session, variantList, tier, manifestDuration, preferredDuration, domains, domainsReserve, subtitles, audio, activeAreas, sections);
  }

  /**
   * Returns the first variant whose tier is selectedTier, else the first variant, else null for an
   * empty list. Example: with [A(tier X), B(tier Y)], selectedTier Y gives B, and a tier Z absent
   * from the list gives A.
   */
  public final NativeStreamVariant selectedVariant() {
    Object found;
    Iterator it = this.variants.iterator();

    while (true) {
        if (!it.hasNext()) {
            found = null;
            break;
        }

        Object element = it.next();
        NativeStreamVariant nativeStreamVariant = (NativeStreamVariant) element;

        if (nativeStreamVariant.tier == this.selectedTier) {
            found = element;
            break;
        }
    }

    NativeStreamVariant selected = (NativeStreamVariant) found;

    if (selected == null) {
        return (NativeStreamVariant) CollectionsKt.firstOrNull(this.variants);
    }

    return selected;
  }

  /**
   * Returns the media3 item's mediaId; the expression check throws NullPointerException rather
   * than passing a null on.
   */
  public final String mediaId() {
    MediaItem mediaItem = this.mediaItem;
    String mediaId = mediaItem.mediaId;
    Intrinsics.checkNotNullExpressionValue(mediaId, "mediaId");
    return mediaId;
  }

  /**
   * Uses the metadata title as text unless it is null or blank per isBlank (empty or whitespace
   * only); for example a title of three spaces falls through to the fixed fallback label at the
   * end.
   */
  public final String displayTitle() {
      CharSequence title = this.mediaItem.mediaMetadata.title;
      if (title != null) {
          String s = title.toString();
          if (s != null) {
              String value = s;
              if (StringsKt.isBlank(value)) {
                  value = null;
              }

              if (value != null) {
                  return value;
              }
          }
      }
    return "Видео";
  }

  /**
   * Only selectedTier differs, so selectedVariant() on the result resolves to the new tier's
   * variant or the list fallback. 4087 is 0xFF7: bit 8 is clear, while bits 1, 4 and 16 are set,
   * so the null arguments are discarded.
   */
  public final MediaItemRef withTier(VideoCodec tier) {
    Intrinsics.checkNotNullParameter(tier, "tier");

    return MediaItemRef.copy(
        this,
        null,
        null,
        tier,
        null,
        4087 // every field but selectedTier comes from this
    );
  }

  /**
   * Two refs that differ only in resumePositionMs compare equal, because that field is not
   * checked.
   */
  @Override
  public final boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (!(other instanceof MediaItemRef)) {
        return false;
    }
    MediaItemRef that = (MediaItemRef) other;
    if (!Intrinsics.areEqual(this.mediaItem, that.mediaItem)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.session, that.session)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.variants, that.variants)) {
        return false;
    }
    if (this.selectedTier != that.selectedTier) {
        return false;
    }
    if (!Intrinsics.areEqual(this.manifestDurationMs, that.manifestDurationMs)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.preferredDurationMs, that.preferredDurationMs)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.videoDomains, that.videoDomains)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.videoDomainsReserve, that.videoDomainsReserve)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.subtitleConfigurations, that.subtitleConfigurations)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.audio, that.audio)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.videoActiveAreas, that.videoActiveAreas)) {
        return false;
    }
    if (!Intrinsics.areEqual(this.skipSections, that.skipSections)) {
      return false;
    }
    return true;
  }

  /**
   * Folds the twelve fields that equals compares, in declaration order, with multiplier 31; a null
   * duration or audio contributes 0.
   */
  @Override
  public final int hashCode() {
    int i = mediaItem.hashCode() * 31;
    i = (this.session.hashCode() + i) * 31;
    i = HashUtils.combineList(this.variants, i, 31);
    i = (this.selectedTier.hashCode() + i) * 31;
    i = (i + (this.manifestDurationMs == null ? 0 : this.manifestDurationMs.hashCode())) * 31;
    i = (i + (this.preferredDurationMs == null ? 0 : this.preferredDurationMs.hashCode())) * 31;
    i = HashUtils.combineList(this.videoDomains, i, 31);
    i = HashUtils.combineList(this.videoDomainsReserve, i, 31);
    i = HashUtils.combineList(this.subtitleConfigurations, i, 31);
    i = (i + (this.audio == null ? 0 : this.audio.hashCode())) * 31;
    i = (this.videoActiveAreas.hashCode() + i) * 31;
    return this.skipSections.hashCode() + i;
  }

  /**
   * The printed name is NativeMediaItemRef rather than the class name, and resumePositionMs is
   * left out.
   */
  @Override
  public final String toString() {
      return "NativeMediaItemRef(mediaItem=" + mediaItem + ", session=" + session + ", variants=" + variants + ", selectedTier=" + selectedTier + ", manifestDurationMs=" + manifestDurationMs + ", preferredDurationMs=" + preferredDurationMs + ", videoDomains=" + videoDomains + ", videoDomainsReserve=" + videoDomainsReserve + ", subtitleConfigurations=" + subtitleConfigurations + ", audio=" + audio + ", videoActiveAreas=" + videoActiveAreas + ", skipSections=" + skipSections + ")";
  }

  // A set bit in flags replaces that argument with its default; manifestDurationMs always starts null.
  public MediaItemRef(
      MediaItem mediaItem,
      PlaybackSession session,
      List variants,
      VideoCodec selectedTier,
      Long preferredDurationMs,
      List videoDomains,
      List videoDomainsReserve,
      ArrayList subtitleConfigurations,
      PlaybackAudioDto audio,
      Map videoActiveAreas,
      List skipSections,
      int flags
  ) {
    // Bits 0x20 through 0x800 map in order to preferredDurationMs through skipSections. Lower bits
    // are ignored, so mediaItem, session, variants and selectedTier always pass through. Example:
    // flags 0x240 stores a null preferredDurationMs and an empty videoDomains and keeps the other
    // arguments. The empty defaults pass the primary constructor's null checks.
    this(
        mediaItem,
        session,
        variants,
        selectedTier,
        null,
        (flags & 0x20) != 0 ? null : preferredDurationMs,
        (flags & 0x40) != 0 ? CollectionsKt.emptyList() : videoDomains,
        (flags & 0x80) != 0 ? CollectionsKt.emptyList() : videoDomainsReserve,
        (flags & 0x100) != 0 ? CollectionsKt.emptyList() : subtitleConfigurations,
        (flags & 0x200) != 0 ? null : audio,
        (flags & 0x400) != 0 ? MapsKt.emptyMap() : videoActiveAreas,
        (flags & 0x800) != 0 ? CollectionsKt.emptyList() : skipSections
    );
  }
}
