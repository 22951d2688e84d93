package cache;

import coil3.Image;

import java.util.Map;

/** Minimal API over a cache store. */
public interface CacheStore{

   void put(Key2 key,Image frame,Map extras,long expiry);

   /**
    * Keys with the same string but different extras are distinct, because Key2 equality compares
    * both.
    */
   boolean contains(Key2 key);

   Value get2(Key2 key);

   void clear();
}
