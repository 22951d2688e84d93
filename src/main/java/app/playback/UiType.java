/*
 * Value pair of a key and a display title, with equality on both fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class UiType {
   public final String key;
   public final String title;

   public UiType(String key, String title) {
      this.key = key;
      this.title = title;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof UiType)) {
         return false;
      } else {
         UiType uiType = (UiType)other;
         if (!Intrinsics.areEqual(this.key, uiType.key)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.title, uiType.title);
         }
      }
   }

   /**
    * Unlike equals, this dereferences both fields, so a null key or title throws here. For
    * example, key "a" (97) and title "b" (98) give 97 * 31 + 98 = 3105.
    */
   @Override
   public final int hashCode() {
      return this.key.hashCode() * 31 + this.title.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("UiType(key=");
      builder.append(this.key);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(')');
      return builder.toString();
   }
}
