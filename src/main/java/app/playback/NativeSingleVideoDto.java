/*
 * Immutable value holder for one video's playback data: its key, title and franchise id, up to
 * three stream addresses (HLS, VP9 DASH and AV1 DASH), primary and reserve domain lists, and
 * audio, caption, section and p2p settings. equals, hashCode and toString cover all thirteen
 * fields in constructor order. hls, dashVp9, dashAv1, audio and p2pConfig may be null and are
 * compared and hashed null-safely. The other reference fields are dereferenced directly, so they
 * are treated as non-null.
 */
package app.playback;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class NativeSingleVideoDto {
   public final PlaybackAudioDto audio;
   /**
    * cc, infos and sections are declared as Object, but the constructor only ever fills them from
    * a List or a Map. equals and hashCode then defer to those collections' own equality.
    */
   public final Object cc;
   public final String dashAv1;
   public final String dashVp9;
   public final long franchiseId;
   public final String hls;
   public final Object infos;
   public final P2pSessionConfig p2pConfig;
   public final Object sections;
   public final String title;
   public final long videoKey;
   public final List videoDomains;
   public final List videoDomainsReserve;

   /**
    * The lists and the map are stored as passed, without copying, so later changes to them show up
    * in equals, hashCode and toString.
    */
   public NativeSingleVideoDto(long videoKey, String title, long franchiseId, String hls, String dashVp9, String dashAv1,
                               List videoDomains, List videoDomainsReserve, Map infos,
                               PlaybackAudioDto audio, List cc, List sections,
                               P2pSessionConfig p2pConfig) {
      this.videoKey = videoKey;
      this.title = title;
      this.franchiseId = franchiseId;
      this.hls = hls;
      this.dashVp9 = dashVp9;
      this.dashAv1 = dashAv1;
      this.videoDomains = videoDomains;
      this.videoDomainsReserve = videoDomainsReserve;
      this.infos = infos;
      this.audio = audio;
      this.cc = cc;
      this.sections = sections;
      this.p2pConfig = p2pConfig;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NativeSingleVideoDto)) {
         return false;
      } else {
         NativeSingleVideoDto dto = (NativeSingleVideoDto)other;
         // The lists and the map are compared by content through their own equals. title, the
         // lists, infos, cc and sections are called directly, so a null in any of them throws
         // NullPointerException.
         if (this.videoKey == dto.videoKey
                 && this.title.equals(dto.title)
                 && this.franchiseId == dto.franchiseId
                 && Intrinsics.areEqual(this.hls, dto.hls)
                 && Intrinsics.areEqual(this.dashVp9, dto.dashVp9)
                 && Intrinsics.areEqual(this.dashAv1, dto.dashAv1)
                 && this.videoDomains.equals(dto.videoDomains)
                 && this.videoDomainsReserve.equals(dto.videoDomainsReserve)
                 && this.infos.equals(dto.infos)
                 && Intrinsics.areEqual(this.audio, dto.audio)
                 && this.cc.equals(dto.cc)
                 && this.sections.equals(dto.sections)
                 && Intrinsics.areEqual(this.p2pConfig, dto.p2pConfig)) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Each inline step adds one field's hash, or 0 when that field is null, and then multiplies
      // the total by 31. The HashUtils helpers fold in the title, the franchise id and the two
      // domain lists at the same factor.
      int keyHash = Long.hashCode(this.videoKey) * 31;
      int hash = HashUtils.combineStringHash(this.title, keyHash, 31);
      hash = HashUtils.combineLongHash(this.franchiseId, hash, 31);
      String hls = this.hls;
      hash = (hash + (hls == null ? 0 : hls.hashCode())) * 31;
      String dashVp9 = this.dashVp9;
      hash = (hash + (dashVp9 == null ? 0 : dashVp9.hashCode())) * 31;
      String dashAv1 = this.dashAv1;
      hash = (hash + (dashAv1 == null ? 0 : dashAv1.hashCode())) * 31;
      hash = HashUtils.combineListHash(this.videoDomains, hash, 31);
      hash = HashUtils.combineListHash(this.videoDomainsReserve, hash, 31);
      hash = (this.infos.hashCode() + hash) * 31;
      PlaybackAudioDto audio = this.audio;
      hash = (hash + (audio == null ? 0 : audio.hashCode())) * 31;
      hash = (this.cc.hashCode() + hash) * 31;
      hash = (this.sections.hashCode() + hash) * 31;
      P2pSessionConfig p2pConfig = this.p2pConfig;
      // The last field is added without a final multiply by 31.
      return hash + (p2pConfig != null ? p2pConfig.hashCode() : 0);
   }

   /**
    * Field names and values appear in constructor order. Collections and nested objects print
    * through their own toString.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("NativeSingleVideoDto(videoKey=");
      builder.append(this.videoKey);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", franchiseId=");
      builder.append(this.franchiseId);
      builder.append(", hls=");
      builder.append(this.hls);
      builder.append(", dashVp9=");
      builder.append(this.dashVp9);
      builder.append(", dashAv1=");
      builder.append(this.dashAv1);
      builder.append(", videoDomains=");
      builder.append(this.videoDomains);
      builder.append(", videoDomainsReserve=");
      builder.append(this.videoDomainsReserve);
      builder.append(", infos=");
      builder.append(this.infos);
      builder.append(", audio=");
      builder.append(this.audio);
      builder.append(", cc=");
      builder.append(this.cc);
      builder.append(", sections=");
      builder.append(this.sections);
      builder.append(", p2pConfig=");
      builder.append(this.p2pConfig);
      builder.append(')');
      return builder.toString();
   }
}
