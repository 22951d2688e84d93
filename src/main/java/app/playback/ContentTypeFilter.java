/*
 * Holds the four skippable content types with their display labels and normalizes sets of type
 * keys by trimming, lowercasing and dropping blanks.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentTypeFilter {
   /**
    * Every key is already lowercase, the form normalizeType produces, so normalized input can be
    * matched against them directly.
    */
   public static final List typeLabels = kotlin.collections.CollectionsKt.listOf(new UiType[]{new UiType("ads", "Реклама"), new UiType("screen", "Вставки"), new UiType("repeat", "Повторы"), new UiType("titer", "Титры")});

   public static final Set normalizeTypes(Set types) {
      Intrinsics.checkNotNullParameter(types, "types");
      ArrayList list = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(types, 10));

      Iterator iterator = types.iterator();
      while(iterator.hasNext()) {
         String type = (String)iterator.next();
         list.add(normalizeType(type));
      }

      ArrayList nonBlank = new ArrayList();

      int index0=0;
      int len0=list.size();
      while(index0<len0) {
         Object element=list.get(index0++);
         if (!kotlin.text.StringsKt.isBlank((String)element)) {
            nonBlank.add(element);
         }
      }

      // toSet keeps first-seen order and merges duplicates created by normalization; for example,
      // {" Ads", "ads", " "} becomes {"ads"}.
      return kotlin.collections.CollectionsKt.toSet(nonBlank);
   }

   public static final String normalizeType(String type) {
      String value = type;
      // Null is treated as empty, so normalizeTypes drops it instead of throwing.
      if (type == null) {
         value = "";
      }

      // Locale.ROOT keeps the result independent of the device language, so "TITER" always maps to
      // "titer".
      value = kotlin.text.StringsKt.trim((CharSequence) value).toString().toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(value, "toLowerCase(...)");
      return value;
   }
}
