/*
 * Soft-deletes rows in favorite_section_items through a Function1 over a SQLiteConnection. The
 * constructor used decides which of two statements runs. Fields change role by mode: queryOrSource
 * holds the SQL in mode 0 and the source in mode 1, sourceOrSectionId holds the source in mode 0
 * and the sectionId in mode 1, and idArgs is a List of ids in mode 0 or a single contentId in mode
 * 1. Both modes stamp deletedAt and updatedAt with timestamp, set syncState to local_only, and
 * return the changed row count.
 */
package app.favorites;

import java.util.Iterator;
import java.util.List;

public final class SectionItemUpdate implements kotlin.jvm.functions.Function1 {
   public final int mode;
   public final long timestamp;
   public final String queryOrSource;
   public final String sourceOrSectionId;
   public final Object idArgs;

   /**
    * Mode 1 deletes one live section/content pair, with the same SQL as
    * FavoriteSectionDao.markSectionItemDeleted.
    */
   public SectionItemUpdate(long timestamp, String source, String sectionId, String contentId) {
      this.mode = 1;
      this.timestamp = timestamp;
      this.queryOrSource = source;
      this.sourceOrSectionId = sectionId;
      this.idArgs = contentId;
   }

   /**
    * Mode 0 runs caller-supplied SQL. It must take deletedAt, updatedAt, source and syncState at
    * placeholders 1 to 4, then one placeholder per id in list order. Two ids, for example, go to 5
    * and 6.
    */
   public SectionItemUpdate(String query, long timestamp, String source, List ids) {
      this.mode = 0;
      this.queryOrSource = query;
      this.timestamp = timestamp;
      this.sourceOrSectionId = source;
      this.idArgs = ids;
   }

   @Override
   public final Object invoke(Object arg) {
      try {
         switch (this.mode) {
            case 0: {
               long timestamp = this.timestamp;
               String source = this.sourceOrSectionId;
               List ids = (List) this.idArgs;
               androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
               // The supplied query is prepared as given. The number of its id placeholders must
               // match ids.size() for every placeholder to be bound.
               androidx.sqlite.SQLiteStatement statement = connection.prepare(this.queryOrSource);

               int changes;
               try {
                  statement.bindLong(1, timestamp);
                  statement.bindLong(2, timestamp);
                  statement.bindText(3, source);
                  statement.bindText(4, "local_only");
                  Iterator iterator = ids.iterator();
                  int index = 5;
                  // The remaining ids are bound from the fifth placeholder on.
                  while (iterator.hasNext()) {
                     statement.bindText(index, (String) iterator.next());
                     ++index;
                  }
                  statement.step();
                  // Read right after step on the same connection, so the count reflects this
                  // UPDATE.
                  changes = androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
               return changes;
            }
            default: {
               long timestamp = this.timestamp;
               String source = this.queryOrSource;
               String sectionId = this.sourceOrSectionId;
               String contentId = (String) this.idArgs;
               androidx.sqlite.SQLiteConnection connection = (androidx.sqlite.SQLiteConnection) arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "_connection");
               androidx.sqlite.SQLiteStatement statement = connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE sectionId = ? AND contentId = ? AND deletedAt IS NULL\n    ");

               int changes;
               try {
                  statement.bindLong(1, timestamp);
                  statement.bindLong(2, timestamp);
                  statement.bindText(3, source);
                  statement.bindText(4, "local_only");
                  statement.bindText(5, sectionId);
                  // The deletedAt IS NULL condition makes a repeat call return 0 and keeps the
                  // first timestamp.
                  statement.bindText(6, contentId);
                  statement.step();
                  changes = androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
               return changes;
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
