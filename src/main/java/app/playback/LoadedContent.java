/*
 * Holds a loaded body together with the URL it came from and its headers. equals and hashCode
 * compare the byte array by content rather than by identity, so two loads with the same bytes, URL
 * and headers count as equal.
 */
package app.playback;

import java.util.Arrays;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class LoadedContent {
   public final byte[] bytes;
   public final String url;
   public final LinkedHashMap headers;

   public LoadedContent(byte[] bytes, String url, LinkedHashMap headers) {
      Intrinsics.checkNotNullParameter(url, "url");
      this.bytes = bytes;
      this.url = url;
      this.headers = headers;
   }

   public final String getUrl() {
      return this.url;
   }

   @Override
   public String toString() {
      // Lists every byte, so the text grows with the body size.
      String bytesText = Arrays.toString(this.bytes);
      String url = this.url;
      LinkedHashMap headers = this.headers;
      StringBuilder builder = new StringBuilder();
      builder.append("Loaded(bytes=");
      builder.append(bytesText);
      builder.append(", url=");
      builder.append(url);
      builder.append(", headers=");
      builder.append(headers);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public int hashCode() {
      // Uses the same three parts as equals, the array by content, so equal instances hash alike.
      return (Arrays.hashCode(this.bytes) * 31 + this.url.hashCode()) * 31 + this.headers.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof LoadedContent)) {
            return false;
         }

         LoadedContent content = (LoadedContent)other;
         if (!Arrays.equals(this.bytes, content.bytes)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.url, content.url)) {
            return false;
         }

         if (!this.headers.equals(content.headers)) {
            return false;
         }
      }

      return true;
   }
}
