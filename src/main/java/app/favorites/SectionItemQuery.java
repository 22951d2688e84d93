/*
 * Runs one of two favorite_section_items reads on the connection passed to invoke, with the choice
 * fixed by mode at construction. Mode 0 treats firstKey as sectionId and secondKey as contentId,
 * and returns the matching row as a FavoriteSectionItemEntity or null. Any other mode swaps those
 * roles and returns how many live rows hold the content in sections other than the given one.
 * Either way the statement is closed in a finally block, and any throwable escapes unchanged
 * through rethrow.
 */
package app.favorites;

public final class SectionItemQuery implements kotlin.jvm.functions.Function1 {
   /**
    * 0 selects the single-row lookup; any other value selects the count.
    */
   public final int mode;
   public final String firstKey;
   public final String secondKey;

   public SectionItemQuery(int mode, String firstKey, String secondKey) {
      this.mode = mode;
      this.firstKey = firstKey;
      this.secondKey = secondKey;
   }

   @Override
   public final Object invoke(Object arg) {
      try {
         switch (this.mode) {
            case 0: {
               String sectionId = this.firstKey;
               String contentId = this.secondKey;
               androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
               // There is no deletedAt filter here, so a soft-deleted pair is still returned, with
               // deletedAt set.
               androidx.sqlite.SQLiteStatement statement = connection.prepare("\n        SELECT * FROM favorite_section_items\n        WHERE sectionId = ? AND contentId = ?\n        LIMIT 1\n    ");

               Object result;
               try {
                  statement.bindText(1, sectionId);
                  statement.bindText(2, contentId);
                  int sectionIdIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sectionId");
                  int contentIdIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
                  int createdAtIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
                  int updatedAtIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
                  int deletedAtIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
                  int sourceIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
                  int syncStateIndex = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
                  // A single step is enough because the query has LIMIT 1.
                  boolean hasRow = statement.step();
                  // result stays null when no row matched.
                  result = null;
                  if (hasRow) {
                     String rowSectionId = statement.getText(sectionIdIndex);
                     String rowContentId = statement.getText(contentIdIndex);
                     long createdAt = statement.getLong(createdAtIndex);
                     long updatedAt = statement.getLong(updatedAtIndex);
                     Long deletedAt = null;
                     if (!statement.isNull(deletedAtIndex)) {
                        deletedAt = statement.getLong(deletedAtIndex);
                     }

                     String source = statement.getText(sourceIndex);
                     String syncState = statement.getText(syncStateIndex);
                     result = new FavoriteSectionItemEntity(rowSectionId, rowContentId, createdAt, updatedAt, deletedAt, source, syncState);
                  }
               } finally {
                  statement.close();
               }
               return result;
            }
            default: {
               String contentId = this.firstKey;
               String sectionId = this.secondKey;
               androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
               // Example: content X lives in sections A and B and was soft-deleted from C. Called
               // with B, this counts only A and returns 1.
               androidx.sqlite.SQLiteStatement statement = connection.prepare("\n        SELECT COUNT(*) FROM favorite_section_items\n        WHERE contentId = ?\n          AND sectionId != ?\n          AND deletedAt IS NULL\n    ");

               int count;
               try {
                  statement.bindText(1, contentId);
                  statement.bindText(2, sectionId);
                  // COUNT(*) always yields a row, so the fallback 0 is used only if step returns
                  // false.
                  count = statement.step() ? (int) statement.getLong(0) : 0;
               } finally {
                  statement.close();
               }
               // The int is boxed, since invoke returns Object.
               return count;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable without wrapping it.
         throw rethrow(thrown);
      }
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
