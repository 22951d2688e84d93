/*
 * Immutable value that pairs a VideoCodec tier with two URLs, url and originalUrl. Its equality,
 * hashing and text form are all built from these three fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class NativeStreamVariant {
   public final VideoCodec tier;
   public final String url;
   public final String originalUrl;

   /**
    * All three arguments are null-checked, so a variant never holds a missing tier or URL.
    */
   public NativeStreamVariant(VideoCodec tier, String url, String originalUrl) {
      super();
      Intrinsics.checkNotNullParameter(tier, "tier");
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(originalUrl, "originalUrl");
      this.tier = tier;
      this.url = url;
      this.originalUrl = originalUrl;
   }

   public boolean equals(Object other) {
      if (this==other) {
         return true;
      } else if (!(other instanceof NativeStreamVariant)) {
         return false;
      } else {
         NativeStreamVariant variant = (NativeStreamVariant)other;
         // Tiers are enum constants, so identity comparison is enough; the URLs compare by string
         // content.
         if (this.tier != variant.tier) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, variant.url)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.originalUrl, variant.originalUrl);
         }
      }
   }

   public int hashCode() {
      int hash = this.tier.hashCode();
      // The tier hash is scaled by 31 before HashUtils.mixHash folds in url, and originalUrl's
      // hash is added at the end. This uses the same three fields that equals compares.
      hash = HashUtils.mixHash(this.url, hash*31, 31);
      return hash + this.originalUrl.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("NativeStreamVariant(tier=");
      builder.append(this.tier);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", originalUrl=");
      return HashUtils.appendAndClose(builder, this.originalUrl, ")");
   }
}
