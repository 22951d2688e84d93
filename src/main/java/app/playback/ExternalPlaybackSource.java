/*
 * Immutable value describing one playback request: label, URI and manifest extension, playlist and
 * API base URL, codec tier, position, franchise, content type, season, episode, duration and two
 * flags. The full constructor rejects null object fields; a shorter constructor fills defaults
 * from a bit mask, and copy derives a changed instance, keeping the source's values for masked
 * bits. toString, equals and hashCode cover all fourteen fields, so two instances are equal only
 * when every value matches.
 */
package app.playback;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalPlaybackSource {
   public final String label;
   public final Uri uri;
   public final String manifestExtension;
   public final int playlistId;
   public final String apiBaseUrl;
   public final VideoCodec tier;
   public final long positionMs;
   public final int franchiseId;
   public final String contentType;
   public final int season;
   public final String episode;
   public final long durationMs;
   public final boolean fromInternalPlayer;
   public final boolean requireHardwareVideo;

   /**
    * Null label, uri, manifestExtension, apiBaseUrl, tier, contentType or episode throws a
    * NullPointerException; numbers and flags are accepted as given.
    */
   public ExternalPlaybackSource(String label, Uri uri, String manifestExtension, int playlistId, String apiBaseUrl, VideoCodec tier, long positionMs, int franchiseId, String contentType, int season, String episode, long durationMs, boolean fromInternalPlayer, boolean requireHardwareVideo) {
      Intrinsics.checkNotNullParameter(label, "label");
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(manifestExtension, "manifestExtension");
      Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
      Intrinsics.checkNotNullParameter(tier, "tier");
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      Intrinsics.checkNotNullParameter(episode, "episode");
      this.label = label;
      this.uri = uri;
      this.manifestExtension = manifestExtension;
      this.playlistId = playlistId;
      this.apiBaseUrl = apiBaseUrl;
      this.tier = tier;
      this.positionMs = positionMs;
      this.franchiseId = franchiseId;
      this.contentType = contentType;
      this.season = season;
      this.episode = episode;
      this.durationMs = durationMs;
      this.fromInternalPlayer = fromInternalPlayer;
      this.requireHardwareVideo = requireHardwareVideo;
   }

   // Each set bit in mask replaces the matching argument with its default;
   // fromInternalPlayer is true unless bit 4096 is set, requireHardwareVideo is always false
   public ExternalPlaybackSource(String label, Uri uri, String manifestExtension, int playlistId, String apiBaseUrl, VideoCodec tier, long positionMs, int franchiseId, String contentType, int season, String episode, long durationMs, int mask) {
      // Bits 1, 2 and 4 have no effect here, so label, uri and manifestExtension must always be
      // non-null. E.g. mask 72 (8 | 64) zeroes playlistId and positionMs, keeps the other
      // arguments and sets fromInternalPlayer true. A defaulted "" passes the null check, but a
      // null apiBaseUrl with bit 16 clear throws.
      this(label, uri, manifestExtension,
            (mask & 8) != 0 ? 0 : playlistId,
            (mask & 16) != 0 ? "" : apiBaseUrl,
            (mask & 32) != 0 ? VideoCodec.H264 : tier,
            (mask & 64) != 0 ? 0L : positionMs,
            (mask & 128) != 0 ? 0 : franchiseId,
            (mask & 256) != 0 ? "" : contentType,
            (mask & 512) != 0 ? 0 : season,
            (mask & 1024) != 0 ? "" : episode,
            (mask & 2048) != 0 ? 0L : durationMs,
            (mask & 4096) == 0,
            false);
   }

   // Copies source; each set bit in mask keeps the source's value instead of the argument
   public static ExternalPlaybackSource copy(ExternalPlaybackSource source, String label, Uri uri, String manifestExtension, String apiBaseUrl, VideoCodec tier, long positionMs, int season, String episode, long durationMs, boolean requireHardwareVideo, int mask) {
      String copiedLabel;
      if ((mask & 1) != 0) {
         copiedLabel = source.label;
      } else {
         copiedLabel = label;
      }

      Uri copiedUri;
      if ((mask & 2) != 0) {
         copiedUri = source.uri;
      } else {
         copiedUri = uri;
      }

      String copiedManifestExtension;
      if ((mask & 4) != 0) {
         copiedManifestExtension = source.manifestExtension;
      } else {
         copiedManifestExtension = manifestExtension;
      }

      // No argument exists for playlistId, so a copy always keeps the source's value; franchiseId,
      // contentType and fromInternalPlayer below behave the same way.
      int copiedPlaylistId = source.playlistId;

      String copiedApiBaseUrl;
      if ((mask & 16) != 0) {
         copiedApiBaseUrl = source.apiBaseUrl;
      } else {
         copiedApiBaseUrl = apiBaseUrl;
      }

      VideoCodec copiedTier;
      if ((mask & 32) != 0) {
         copiedTier = source.tier;
      } else {
         copiedTier = tier;
      }

      long copiedPositionMs;
      if ((mask & 64) != 0) {
         copiedPositionMs = source.positionMs;
      } else {
         copiedPositionMs = positionMs;
      }

      int copiedFranchiseId = source.franchiseId;
      String copiedContentType = source.contentType;

      int copiedSeason;
      if ((mask & 512) != 0) {
         copiedSeason = source.season;
      } else {
         copiedSeason = season;
      }

      String copiedEpisode;
      if ((mask & 1024) != 0) {
         copiedEpisode = source.episode;
      } else {
         copiedEpisode = episode;
      }

      long copiedDurationMs;
      if ((mask & 2048) != 0) {
         copiedDurationMs = source.durationMs;
      } else {
         copiedDurationMs = durationMs;
      }

      boolean copiedFromInternalPlayer = source.fromInternalPlayer;
      boolean copiedRequireHardwareVideo;
      if ((mask & 8192) != 0) {
         copiedRequireHardwareVideo = source.requireHardwareVideo;
      } else {
         copiedRequireHardwareVideo = requireHardwareVideo;
      }

      // Null checks run after each field is chosen, so a null argument is fine when its bit keeps
      // the source's value, and throws otherwise.
      Intrinsics.checkNotNullParameter(copiedLabel, "label");
      Intrinsics.checkNotNullParameter(copiedUri, "uri");
      Intrinsics.checkNotNullParameter(copiedManifestExtension, "manifestExtension");
      Intrinsics.checkNotNullParameter(copiedApiBaseUrl, "apiBaseUrl");
      Intrinsics.checkNotNullParameter(copiedTier, "tier");
      Intrinsics.checkNotNullParameter(copiedContentType, "contentType");
      Intrinsics.checkNotNullParameter(copiedEpisode, "episode");
      return new ExternalPlaybackSource(copiedLabel, copiedUri, copiedManifestExtension, copiedPlaylistId, copiedApiBaseUrl, copiedTier, copiedPositionMs, copiedFranchiseId, copiedContentType, copiedSeason, copiedEpisode, copiedDurationMs, copiedFromInternalPlayer, copiedRequireHardwareVideo);
   }

   @Override
   public String toString() {
      String label = this.label;
      Uri uri = this.uri;
      String manifestExtension = this.manifestExtension;
      int playlistId = this.playlistId;
      String apiBaseUrl = this.apiBaseUrl;
      VideoCodec tier = this.tier;
      long positionMs = this.positionMs;
      int franchiseId = this.franchiseId;
      String contentType = this.contentType;
      int season = this.season;
      String episode = this.episode;
      long durationMs = this.durationMs;
      boolean fromInternalPlayer = this.fromInternalPlayer;
      boolean requireHardwareVideo = this.requireHardwareVideo;
      StringBuilder builder = new StringBuilder();
      builder.append("ExternalPlaybackSource(label=");
      builder.append(label);
      builder.append(", uri=");
      builder.append(uri);
      builder.append(", manifestExtension=");
      builder.append(manifestExtension);
      builder.append(", playlistId=");
      builder.append(playlistId);
      builder.append(", apiBaseUrl=");
      builder.append(apiBaseUrl);
      builder.append(", tier=");
      builder.append(tier);
      builder.append(", positionMs=");
      builder.append(positionMs);
      builder.append(", franchiseId=");
      builder.append(franchiseId);
      builder.append(", contentType=");
      builder.append(contentType);
      builder.append(", season=");
      builder.append(season);
      builder.append(", episode=");
      builder.append(episode);
      builder.append(", durationMs=");
      builder.append(durationMs);
      builder.append(", fromInternalPlayer=");
      builder.append(fromInternalPlayer);
      builder.append(", requireHardwareVideo=");
      builder.append(requireHardwareVideo);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public int hashCode() {
      int labelHash = this.label.hashCode();
      int uriHash = this.uri.hashCode();
      int manifestExtensionHash = this.manifestExtension.hashCode();
      int playlistIdHash = Integer.hashCode(this.playlistId);
      int apiBaseUrlHash = this.apiBaseUrl.hashCode();
      int tierHash = this.tier.hashCode();
      int positionMsHash = Long.hashCode(this.positionMs);
      int franchiseIdHash = Integer.hashCode(this.franchiseId);
      int contentTypeHash = this.contentType.hashCode();
      int seasonHash = Integer.hashCode(this.season);
      int episodeHash = this.episode.hashCode();
      int durationMsHash = Long.hashCode(this.durationMs);
      int fromInternalPlayerHash = Boolean.hashCode(this.fromInternalPlayer);
      return Boolean.hashCode(this.requireHardwareVideo) + (fromInternalPlayerHash + (durationMsHash + (episodeHash + (seasonHash + (contentTypeHash + (franchiseIdHash + (positionMsHash + (tierHash + (apiBaseUrlHash + (playlistIdHash + (manifestExtensionHash + (uriHash + labelHash * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof ExternalPlaybackSource)) {
            return false;
         }

         ExternalPlaybackSource source = (ExternalPlaybackSource)other;
         if (!Intrinsics.areEqual(this.label, source.label)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.uri, source.uri)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.manifestExtension, source.manifestExtension)) {
            return false;
         }

         if (this.playlistId != source.playlistId) {
            return false;
         }

         if (!Intrinsics.areEqual(this.apiBaseUrl, source.apiBaseUrl)) {
            return false;
         }

         if (this.tier != source.tier) {
            return false;
         }

         if (this.positionMs != source.positionMs) {
            return false;
         }

         if (this.franchiseId != source.franchiseId) {
            return false;
         }

         if (!Intrinsics.areEqual(this.contentType, source.contentType)) {
            return false;
         }

         if (this.season != source.season) {
            return false;
         }

         if (!Intrinsics.areEqual(this.episode, source.episode)) {
            return false;
         }

         if (this.durationMs != source.durationMs) {
            return false;
         }

         if (this.fromInternalPlayer != source.fromInternalPlayer) {
            return false;
         }

         if (this.requireHardwareVideo != source.requireHardwareVideo) {
            return false;
         }
      }

      return true;
   }
}
