/*
 * Holder of one cached image with its extras and expiry; it has no equals override, so equality is
 * by reference.
 */
package cache;

import coil3.Image;

import java.util.Map;

public final class Entry{
   public final Image image;
   public final Map extras;
   public final long expiry;
   public Entry(Image image,Map extras,long expiry){
      this.image  =image;
      this.extras =extras;
      this.expiry =expiry;
   }
}
