/*
 * Value type for one segment load statistic: its source, type, track, byte count, elapsed time,
 * URI and codec tier, with equals, hashCode and toString over all seven fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class SegmentLoadStatsEvent {
   public final long bytes;
   public final VideoCodec codecTier;
   public final long elapsedMs;
   public final String source;
   public final String track;
   public final String type;
   public final String uri;

   public SegmentLoadStatsEvent(String source, String type, String track, long bytes, long elapsedMs, String uri, VideoCodec codecTier) {
      // source and track must be non-null. type, uri and codecTier may be null.
      Intrinsics.checkNotNullParameter(source, "source");
      Intrinsics.checkNotNullParameter(track, "track");
      this.source = source;
      this.type = type;
      this.track = track;
      this.bytes = bytes;
      this.elapsedMs = elapsedMs;
      this.uri = uri;
      this.codecTier = codecTier;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SegmentLoadStatsEvent)) {
         return false;
      } else {
         SegmentLoadStatsEvent event = (SegmentLoadStatsEvent)other;
         if (!Intrinsics.areEqual(this.source, event.source)) {
            return false;
         } else if (!Intrinsics.areEqual(this.type, event.type)) {
            return false;
         } else if (!Intrinsics.areEqual(this.track, event.track)) {
            return false;
         } else if (this.bytes != event.bytes) {
            return false;
         } else if (this.elapsedMs != event.elapsedMs) {
            return false;
         } else if (!Intrinsics.areEqual(this.uri, event.uri)) {
            return false;
         } else {
            // The codec tier is compared by reference.
            return this.codecTier == event.codecTier;
         }
      }
   }

   @Override
   public final int hashCode() {
      // source is hashed directly, which relies on its non-null check. The other fields are folded
      // in through HashUtils at factor 31.
      int sourceHash = this.source.hashCode() * 31;
      int hash = HashUtils.combineStringHash(this.type, sourceHash, 31);
      hash = HashUtils.combineStringHash(this.track, hash, 31);
      hash = HashUtils.combineLongHash(this.bytes, hash, 31);
      hash = HashUtils.combineLongHash(this.elapsedMs, hash, 31);
      hash = HashUtils.combineStringHash(this.uri, hash, 31);
      VideoCodec codec = this.codecTier;
      // A null codec tier adds 0, and the last field is added without a multiply by 31.
      return hash + (codec == null ? 0 : codec.hashCode());
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The log label is NativeSegmentLoadStatsEvent, not the class name.
      builder.append("NativeSegmentLoadStatsEvent(source=");
      builder.append(this.source);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(", track=");
      builder.append(this.track);
      builder.append(", bytes=");
      builder.append(this.bytes);
      builder.append(", elapsedMs=");
      builder.append(this.elapsedMs);
      builder.append(", uri=");
      builder.append(this.uri);
      builder.append(", codecTier=");
      builder.append(this.codecTier);
      builder.append(')');
      return builder.toString();
   }
}
