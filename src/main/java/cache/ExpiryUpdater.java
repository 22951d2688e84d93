package cache;

import E0.f0_2;

/** Pushes a new value into the wrapped cache while holding a lock. */
public final class ExpiryUpdater{

   public final K3.c_2 cache;
   public final CacheStore journal;
   public final Object lock = new Object();

   public ExpiryUpdater(K3.c_2 cache,CacheStore journal){
      this.cache = cache;
      this.journal = journal;
   }

   /**
    * Both steps run under one lock, so concurrent calls cannot interleave between setting i and
    * calling e.
    */
   public final void updateExpiry(long now){
      synchronized(lock){
         f0_2 lruCache=(f0_2)cache.c;
         lruCache.i=now;
         lruCache.e(now);
      }
   }
}
