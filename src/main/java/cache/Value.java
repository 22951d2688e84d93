package cache;

import f2.j_2;

import i4.i_2;

import java.util.Map;

import y1.g;

/** Stored entry: image plus an immutable copy of its extras. **/
public final class Value{
   public final j_2 image;
   public final Map extras;
   public Value(j_2 image,Map extras){
      this.image =image;
      this.extras=g.c(extras);
   }
   public final boolean equals(Object obj){
      if(this==obj)return true;
      else if(obj instanceof Value){
         Value value=(Value)obj;
         return i_2.a(image,value.image)&&i_2.a(extras,value.extras);
      }else return false;
   }
   /**
    * The hash is image hash times 31 plus extras hash, using both fields equals compares. A null
    * image throws NullPointerException here.
    */
   public final int hashCode(){
      int result=image.hashCode();
      result=result*31 + extras.hashCode();
      return result;
   }
   public final String toString(){
      return "Value(image="+image +", extras="+extras +")";
   }
}
