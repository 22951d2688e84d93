/*
 * Cached value compared by image and extras, with the extras passed through toImmutableMap at
 * construction. hashCode folds the two hashes with multiplier 31, in the same order that equals
 * compares them.
 */
package cache;

import coil3.Image;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import coil3.util.Collections_jvmCommonKt;

/** Stored entry: image plus an immutable copy of its extras. **/
public final class Value{
   public final Image image;
   public final Map extras;
   public Value(Image image,Map extras){
      this.image =image;
      this.extras=Collections_jvmCommonKt.toImmutableMap(extras);
   }
   public final boolean equals(Object obj){
      if(this==obj)return true;
      else if(obj instanceof Value){
         Value value=(Value)obj;
         return Intrinsics.areEqual(image,value.image)&&Intrinsics.areEqual(extras,value.extras);
      }else return false;
   }
   public final int hashCode(){
      // image must be non-null for hashCode, while equals accepts nulls, so a Value with a null
      // image can be compared but not hashed.
      int result=image.hashCode();
      result=result*31 + extras.hashCode();
      return result;
   }
   public final String toString(){
      return "Value(image="+image +", extras="+extras +")";
   }
}
