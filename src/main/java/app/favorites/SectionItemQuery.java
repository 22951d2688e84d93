package app.favorites;

/**
 * Mode 0 returns one item row for a section and content pair, including soft-deleted rows. Any
 * other mode counts live rows for a content id outside one section.
 */
public final class SectionItemQuery implements h4.l {
   public final int mode;
   public final String firstKey;
   public final String secondKey;

   public SectionItemQuery(int mode, String firstKey, String secondKey) {
      this.mode = mode;
      this.firstKey = firstKey;
      this.secondKey = secondKey;
   }

   @Override
   public final Object a(Object arg) {
      try {
         switch (this.mode) {
            case 0: {
               // The key order swaps by mode: here section then content, in the other branch
               // content then section.
               String sectionId = this.firstKey;
               String contentId = this.secondKey;
               J1.a_2 connection = (J1.a_2) arg;
               i4.i_2.e(connection, "_connection");
               J1.c_2 statement = connection.q0("\n        SELECT * FROM favorite_section_items\n        WHERE sectionId = ? AND contentId = ?\n        LIMIT 1\n    ");

               Object result;
               try {
                  statement.P(1, sectionId);
                  statement.P(2, contentId);
                  // Column positions are looked up by name because SELECT * returns the table's
                  // own column order.
                  int sectionIdIndex = a.a_2.A(statement, "sectionId");
                  int contentIdIndex = a.a_2.A(statement, "contentId");
                  int createdAtIndex = a.a_2.A(statement, "createdAt");
                  int updatedAtIndex = a.a_2.A(statement, "updatedAt");
                  int deletedAtIndex = a.a_2.A(statement, "deletedAt");
                  int sourceIndex = a.a_2.A(statement, "source");
                  int syncStateIndex = a.a_2.A(statement, "syncState");
                  boolean hasRow = statement.h0();
                  // Stays null when no row matches.
                  result = null;
                  if (hasRow) {
                     String rowSectionId = statement.p(sectionIdIndex);
                     String rowContentId = statement.p(contentIdIndex);
                     long createdAt = statement.N(createdAtIndex);
                     long updatedAt = statement.N(updatedAtIndex);
                     // deletedAt is nullable, so it is read only when the column holds a value.
                     // Otherwise it stays null.
                     Long deletedAt = null;
                     if (!statement.b0(deletedAtIndex)) {
                        deletedAt = statement.N(deletedAtIndex);
                     }

                     String source = statement.p(sourceIndex);
                     String syncState = statement.p(syncStateIndex);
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
               J1.a_2 connection = (J1.a_2) arg;
               i4.i_2.e(connection, "_connection");
               // Example: content live in sections A and B plus a deleted row in C, asked with A,
               // gives 1.
               J1.c_2 statement = connection.q0("\n        SELECT COUNT(*) FROM favorite_section_items\n        WHERE contentId = ?\n          AND sectionId != ?\n          AND deletedAt IS NULL\n    ");

               int count;
               try {
                  statement.P(1, contentId);
                  statement.P(2, sectionId);
                  // If no row comes back the count falls back to 0.
                  count = statement.h0() ? (int) statement.N(0) : 0;
               } finally {
                  statement.close();
               }
               return count;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
