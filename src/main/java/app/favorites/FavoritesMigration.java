/*
 * A Room schema migration whose SQL depends on mode, set along with the start and end versions.
 * Mode 0 adds a nullable favoriteType column to favorites. Any other mode creates the section and
 * section-item tables and indexes their items by each key column.
 */
package app.favorites;

public final class FavoritesMigration extends androidx.room.migration.Migration {
   public final int mode;

   public FavoritesMigration(int startVersion, int endVersion, int mode) {
      super(startVersion, endVersion);
      this.mode = mode;
   }

   @Override
   public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
      switch (this.mode) {
         case 0:
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
            // The new column has no NOT NULL or default, so existing rows hold NULL, which
            // queryFavorites reads through intOrNull.
            database.execSQL("ALTER TABLE favorites\nADD COLUMN favoriteType INTEGER");
            return;
         default:
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
            // IF NOT EXISTS lets this step run against a database that already has the table
            // without failing.
            database.execSQL("CREATE TABLE IF NOT EXISTS favorite_sections (\n    sectionId TEXT NOT NULL,\n    name TEXT NOT NULL,\n    createdAt INTEGER NOT NULL,\n    updatedAt INTEGER NOT NULL,\n    deletedAt INTEGER,\n    source TEXT NOT NULL,\n    syncState TEXT NOT NULL,\n    PRIMARY KEY(sectionId)\n)");
            // The composite primary key allows one row per section and content pair, soft-deleted
            // or not.
            database.execSQL("CREATE TABLE IF NOT EXISTS favorite_section_items (\n    sectionId TEXT NOT NULL,\n    contentId TEXT NOT NULL,\n    createdAt INTEGER NOT NULL,\n    updatedAt INTEGER NOT NULL,\n    deletedAt INTEGER,\n    source TEXT NOT NULL,\n    syncState TEXT NOT NULL,\n    PRIMARY KEY(sectionId, contentId)\n)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_favorite_section_items_sectionId\nON favorite_section_items(sectionId)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_favorite_section_items_contentId\nON favorite_section_items(contentId)");
            return;
      }
   }
}
