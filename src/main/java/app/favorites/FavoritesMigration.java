package app.favorites;

/**
 * One class for two migrations. Mode 0 adds the favoriteType column. Any other mode creates the
 * section tables and indexes.
 */
public final class FavoritesMigration extends F1.a_2 {
   public final int mode;

   public FavoritesMigration(int startVersion, int endVersion, int mode) {
      super(startVersion, endVersion);
      this.mode = mode;
   }

   @Override
   public final void b(K1.a_2 database) {
      switch (this.mode) {
         case 0:
            i4.i_2.e(database, "database");
            // The new column has no default, so existing rows get NULL.
            database.s("ALTER TABLE favorites\nADD COLUMN favoriteType INTEGER");
            return;
         default:
            i4.i_2.e(database, "database");
            // IF NOT EXISTS lets this run even when the tables are already present. The composite
            // key allows one item row per section and content pair.
            database.s("CREATE TABLE IF NOT EXISTS favorite_sections (\n    sectionId TEXT NOT NULL,\n    name TEXT NOT NULL,\n    createdAt INTEGER NOT NULL,\n    updatedAt INTEGER NOT NULL,\n    deletedAt INTEGER,\n    source TEXT NOT NULL,\n    syncState TEXT NOT NULL,\n    PRIMARY KEY(sectionId)\n)");
            database.s("CREATE TABLE IF NOT EXISTS favorite_section_items (\n    sectionId TEXT NOT NULL,\n    contentId TEXT NOT NULL,\n    createdAt INTEGER NOT NULL,\n    updatedAt INTEGER NOT NULL,\n    deletedAt INTEGER,\n    source TEXT NOT NULL,\n    syncState TEXT NOT NULL,\n    PRIMARY KEY(sectionId, contentId)\n)");
            // The indexes serve lookups by section and by content, since neither is the leading
            // key alone.
            database.s("CREATE INDEX IF NOT EXISTS index_favorite_section_items_sectionId\nON favorite_section_items(sectionId)");
            database.s("CREATE INDEX IF NOT EXISTS index_favorite_section_items_contentId\nON favorite_section_items(contentId)");
            return;
      }
   }
}
