package cache;

import f2.j_2;

import java.util.Map;

/**
 * Unlike Value, extras are stored exactly as passed, without going through g.c.
 */
public final class Entry{
   public final j_2 image;
   public final Map extras;
   public final long expiry;
   public Entry(j_2 image,Map extras,long expiry){
      this.image  =image;
      this.extras =extras;
      this.expiry =expiry;
   }
}
