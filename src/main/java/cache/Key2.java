/*
 * Cache key compared by value: two keys are equal when their strings and their extras maps are
 * equal. Extras are stored as the result of toImmutableMap, which is what equals and hashCode work
 * on.
 */
package cache;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import coil3.util.Collections_jvmCommonKt;

/** Cache key: a string key plus an immutable copy of its extras. */
public final class Key2{
   public final String key;
   public final Map extras;
   public Key2(String key,Map extras){
      this.key   =key;
      this.extras=Collections_jvmCommonKt.toImmutableMap(extras);
   }
   public final boolean equals(Object obj){
      if(this==obj)return true;
      else if(obj instanceof Key2){
         Key2 key   =(Key2)obj;
         Map  extras=key.extras;
         return Intrinsics.areEqual(this.key,key.key)&&Intrinsics.areEqual(this.extras,extras);
      }else return false;
   }
   public final int hashCode(){
      // key and extras must be non-null here, although equals compares them null-safely. Example:
      // key "a" (hash 97) with empty extras (hash 0) gives 97*31+0 = 3007.
      int result=key.hashCode();
      result=result*31 + extras.hashCode();
      return result;
   }
   public final String toString(){
      return "Key(key="+key +", extras="+extras +")";
   }
}
