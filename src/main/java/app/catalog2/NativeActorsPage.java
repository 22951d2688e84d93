/*
 * Value holder for one page of actors, made of the items, a nullable next offset and the API base
 * URL. Equality, hash and text form all cover these three fields.
 */
package app.catalog2;

import java.util.List;

public final class NativeActorsPage{
   public final List items;
   public final Integer nextOffset;
   public final String apiBaseUrl;
   public NativeActorsPage(List items,Integer nextOffset,String apiBaseUrl){
      this.items     =items;
      this.nextOffset=nextOffset;
      this.apiBaseUrl=apiBaseUrl;
   }
   @Override
   public boolean equals(Object obj){
      // items and apiBaseUrl are compared with equals directly, so a null in either on this page
      // throws NullPointerException. Only nextOffset is compared null-safely.
      if(this==obj)return true;
      else if(obj instanceof NativeActorsPage){
         NativeActorsPage page=(NativeActorsPage)obj;
         return items.equals(page.items)&&kotlin.jvm.internal.Intrinsics.areEqual(nextOffset,page.nextOffset)&&apiBaseUrl.equals(page.apiBaseUrl);
      }else return false;
   }
   @Override
   public int hashCode(){
      // Fields are folded in order with multiplier 31, and a null nextOffset contributes 0.
      // Example: an items hash of 1, nextOffset 5 and a url hash of 2 give (1*31+5)*31+2 = 1118.
      int hash = items.hashCode();
      int g= hash*31 + (nextOffset == null ? 0 : nextOffset.hashCode());
      return g*31 + apiBaseUrl.hashCode();
   }
   @Override
   public String toString(){
      // Example output: NativeActorsPage(items=[], nextOffset=null, apiBaseUrl=x).
      StringBuilder builder = new StringBuilder("NativeActorsPage(items=");
      builder.append(items);
      builder.append(", nextOffset=");
      builder.append(nextOffset);
      builder.append(", apiBaseUrl=");
      builder.append(apiBaseUrl);
      builder.append(")");
      return builder.toString();
   }
}
