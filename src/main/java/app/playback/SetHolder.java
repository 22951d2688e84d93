/*
 * Holds one new empty LinkedHashSet, which keeps insertion order. The kind passed to the
 * constructor makes no difference to what is created.
 */
package app.playback;

import java.util.LinkedHashSet;

public final class SetHolder {
   public final LinkedHashSet items;

   public SetHolder(int kind) {
      LinkedHashSet set;
      switch(kind) {
         case 1:
            set = new LinkedHashSet();
            this.items = set;
            break;
         default:
            set = new LinkedHashSet();
            this.items = set;
      }
   }
}
