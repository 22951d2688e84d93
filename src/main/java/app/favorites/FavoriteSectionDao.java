/*
 * Reads and writes favorites, viewing history, playback progress, favorite sections, section items
 * and catalog filters in a Room database. Each public method wraps its SQL in a lambda over a
 * SQLiteConnection and hands it to DBUtil.performBlocking. Shared static helpers prepare the
 * statement, bind at most one argument, map each row into an entity by column name, and close the
 * statement in a finally block. Most reads skip rows whose deletedAt is set, so soft-deleted rows
 * stay in the tables but drop out of results, while the three delete methods remove rows outright.
 * Inserts go through the six adapters built in the constructor.
 */
package app.favorites;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method runs its query through DBUtil.performBlocking on this database. Reads pass (true,
 * false) and writes pass (false, true).
 */
public final class FavoriteSectionDao {
   public final RoomDatabase database;
   /**
    * Each adapter is used by exactly one insert method below, so the adapter a method uses decides
    * which entity type it writes.
    */
   public final FavoriteEntityAdapter favoriteAdapter;
   public final FavoriteEntityAdapter historyAdapter;
   public final FavoriteEntityAdapter playbackProgressAdapter;
   public final FavoriteEntityAdapter sectionAdapter;
   public final FavoriteEntityAdapter sectionItemAdapter;
   public final FavoriteEntityAdapter catalogFilterAdapter;

   /**
    * The adapter number picks the table, matching the field it is stored in.
    */
   public FavoriteSectionDao(RoomDatabase database) {
      this.database = database;
      this.favoriteAdapter = new FavoriteEntityAdapter(0);
      this.historyAdapter = new FavoriteEntityAdapter(1);
      this.playbackProgressAdapter = new FavoriteEntityAdapter(2);
      this.sectionAdapter = new FavoriteEntityAdapter(3);
      this.sectionItemAdapter = new FavoriteEntityAdapter(4);
      this.catalogFilterAdapter = new FavoriteEntityAdapter(5);
   }

   /**
    * Each query's result type must agree with the cast applied to the result.
    */
   public final int countBySection(String key) {
      // Counts live favorites rows whose contentId equals key. countRows binds key only when it is
      // non-null. SQLite treats an unbound parameter as NULL, and contentId = NULL never matches,
      // so a null key yields 0.
      kotlin.jvm.functions.Function1<SQLiteConnection, Integer> query = connection -> countRows(connection, "SELECT COUNT(*) FROM favorites WHERE contentId = ? AND deletedAt IS NULL", key);
      RoomDatabase database = this.database;
      return ((Number) DBUtil.performBlocking(database, true, false, query)).intValue();
   }

   public final CatalogFilterEntity findSection(String key) {
      // Returns the live catalog_filters row with this key, or null when none exists. LIMIT 1
      // together with firstOrNull means at most one entity is built.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> query = connection -> (Object) firstOrNull(queryCatalogFilters(connection, "\n        SELECT * FROM catalog_filters\n        WHERE key = ? AND deletedAt IS NULL\n        LIMIT 1\n    ", key));
      RoomDatabase database = this.database;
      return (CatalogFilterEntity) DBUtil.performBlocking(database, true, false, query);
   }

   public final FavoriteEntity findItem(String key) {
      // This query has no deletedAt filter, so a soft-deleted favorite is still returned. The -1
      // limit is ignored here because queryFavorites binds the text argument first whenever it is
      // non-null.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> query = connection -> (Object) firstOrNull(queryFavorites(connection, "SELECT * FROM favorites WHERE contentId = ? LIMIT 1", key, -1));
      RoomDatabase database = this.database;
      return (FavoriteEntity) DBUtil.performBlocking(database, true, false, query);
   }

   public final FavoriteSectionEntity findItemsByContent(String key) {
      // Reads favorite_sections by sectionId. Soft-deleted sections are included, and null is
      // returned when nothing matches.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> query = connection -> (Object) firstOrNull(querySections(connection, "SELECT * FROM favorite_sections WHERE sectionId = ? LIMIT 1", key));
      RoomDatabase database = this.database;
      return (FavoriteSectionEntity) DBUtil.performBlocking(database, true, false, query);
   }

   public final List getItemsBySection(String sectionId) {
      // Throws before any query runs when sectionId is null.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sectionId, "sectionId");
      // Orders newest update first. Rows with the same updatedAt fall back to contentId, so their
      // order stays stable from call to call.
      kotlin.jvm.functions.Function1<SQLiteConnection, List> query = connection -> querySectionItems(connection, "\n        SELECT * FROM favorite_section_items\n        WHERE sectionId = ? AND deletedAt IS NULL\n        ORDER BY updatedAt DESC, contentId ASC\n    ", sectionId);
      RoomDatabase database = this.database;
      return (List) DBUtil.performBlocking(database, true, false, query);
   }

   public final List getSectionsByContent(String contentId) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentId, "contentId");
      // One entity per live section that holds the content, sorted by sectionId.
      kotlin.jvm.functions.Function1<SQLiteConnection, List> query = connection -> querySectionItems(connection, "\n        SELECT * FROM favorite_section_items\n        WHERE contentId = ? AND deletedAt IS NULL\n        ORDER BY sectionId ASC\n    ", contentId);
      RoomDatabase database = this.database;
      return (List) DBUtil.performBlocking(database, true, false, query);
   }

   public final List getAllSections() {
      // The null argument binds nothing, which fits a query with no placeholder. Sections come
      // back in creation order, with sectionId breaking ties.
      kotlin.jvm.functions.Function1<SQLiteConnection, List> query = connection -> querySections(connection, "SELECT * FROM favorite_sections WHERE deletedAt IS NULL ORDER BY createdAt ASC, sectionId ASC", null);
      RoomDatabase database = this.database;
      return (List) DBUtil.performBlocking(database, true, false, query);
   }

   public final List recentFavorites(int limit) {
      // With a null text argument, queryFavorites binds limit to the single placeholder only when
      // limit is zero or more. For example, 20 yields at most the 20 most recently updated live
      // favorites.
      kotlin.jvm.functions.Function1<SQLiteConnection, List> query = connection -> queryFavorites(connection, "SELECT * FROM favorites WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?", null, limit);
      RoomDatabase database = this.database;
      return (List) DBUtil.performBlocking(database, true, false, query);
   }

   public final List recentHistory(int limit) {
      // queryHistory binds limit only when it is not negative. A negative value leaves the
      // placeholder unbound.
      kotlin.jvm.functions.Function1<SQLiteConnection, List> query = connection -> queryHistory(connection, "SELECT * FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?", limit);
      RoomDatabase database = this.database;
      return (List) DBUtil.performBlocking(database, true, false, query);
   }

   public final PlaybackProgressEntity findByProgressKey(String progressKey) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressKey, "progressKey");
      // Returns the live progress row for the key, or null. Rows whose deletedAt is set count as
      // absent.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> query = connection -> (Object) firstOrNull(queryProgress(connection, "\n        SELECT * FROM playback_progress\n        WHERE progressKey = ? AND deletedAt IS NULL\n        LIMIT 1\n    ", progressKey));
      RoomDatabase database = this.database;
      return (PlaybackProgressEntity) DBUtil.performBlocking(database, true, false, query);
   }

   /**
    * The SoftDeleteByKey built with 3 is run as a write, and its result is read as a Number and
    * narrowed to int. markItemUpdated differs only in passing 2.
    */
   public final int markItemDeleted(long timestamp, String key, String source) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
      SoftDeleteByKey update = new SoftDeleteByKey(3, timestamp, source, key);
      RoomDatabase database = this.database;
      return ((Number) DBUtil.performBlocking(database, false, true, update)).intValue();
   }

   public final int markItemUpdated(long timestamp, String key, String source) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
      // Same flow as markItemDeleted, with 2 as the first constructor argument.
      SoftDeleteByKey update = new SoftDeleteByKey(2, timestamp, source, key);
      RoomDatabase database = this.database;
      return ((Number) DBUtil.performBlocking(database, false, true, update)).intValue();
   }

   public final void insertItem(FavoriteEntity item) {
      // The lambda returns Unit.INSTANCE because performBlocking needs a value back; the actual
      // write is favoriteAdapter.insert on the supplied connection.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> insert = connection -> { this.favoriteAdapter.insert(connection, item); return kotlin.Unit.INSTANCE; };
      RoomDatabase database = this.database;
      DBUtil.performBlocking(database, false, true, insert);
   }

   public final void insertSection(FavoriteSectionEntity entity) {
      // Unlike the other inserts, this one rejects a null entity up front, before the database is
      // touched.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entity, "entity");
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> insert = connection -> { this.sectionAdapter.insert(connection, entity); return kotlin.Unit.INSTANCE; };
      RoomDatabase database = this.database;
      DBUtil.performBlocking(database, false, true, insert);
   }

   public final void insertProgress(PlaybackProgressEntity progress) {
      // Writes through playbackProgressAdapter, the adapter built with number 2.
      kotlin.jvm.functions.Function1<SQLiteConnection, Object> insert = connection -> { this.playbackProgressAdapter.insert(connection, progress); return kotlin.Unit.INSTANCE; };
      RoomDatabase database = this.database;
      DBUtil.performBlocking(database, false, true, insert);
   }

   public final void insertHistory(HistoryEntity entry) {
      // Passes the lambda inline to performBlocking and does the same work as the other inserts,
      // through historyAdapter.
      DBUtil.performBlocking(this.database, false, true, connection -> { this.historyAdapter.insert(connection, entry); return kotlin.Unit.INSTANCE; });
   }

   public final void insertSectionItem(FavoriteSectionItemEntity item) {
      DBUtil.performBlocking(this.database, false, true, connection -> { this.sectionItemAdapter.insert(connection, item); return kotlin.Unit.INSTANCE; });
   }

   public final void insertCatalogFilter(CatalogFilterEntity entity) {
      DBUtil.performBlocking(this.database, false, true, connection -> { this.catalogFilterAdapter.insert(connection, entity); return kotlin.Unit.INSTANCE; });
   }

   /** Live progress rows, newest update first. */
   public final List getAllProgress() {
      // The null argument binds nothing, matching a query with no placeholder.
      return DBUtil.performBlocking(this.database, true, false, connection -> queryProgress(connection, "SELECT * FROM playback_progress WHERE deletedAt IS NULL ORDER BY updatedAt DESC", null));
   }

   /** Live series rows of one title, newest update first. */
   public final List getSeriesProgress(String contentId) {
      // Only rows with kind 'series' are returned; that literal sits in the SQL, so contentId is
      // the only bound value.
      return DBUtil.performBlocking(this.database, true, false, connection -> queryProgress(connection, "\n        SELECT * FROM playback_progress\n        WHERE contentId = ?\n          AND kind = 'series'\n          AND deletedAt IS NULL\n        ORDER BY updatedAt DESC\n    ", contentId));
   }

   /** Live section items in no fixed order. */
   public final List getAllSectionItems() {
      return DBUtil.performBlocking(this.database, true, false, connection -> querySectionItems(connection, "SELECT * FROM favorite_section_items WHERE deletedAt IS NULL", null));
   }

   public final int countAllFavorites() {
      // countRows with a null argument binds nothing. Because COUNT(*) always yields one row, the
      // result is 0 on an empty table.
      return DBUtil.performBlocking(this.database, true, false, connection -> countRows(connection, "SELECT COUNT(*) FROM favorites WHERE deletedAt IS NULL", null));
   }

   public final int countSections() {
      return DBUtil.performBlocking(this.database, true, false, connection -> countRows(connection, "SELECT COUNT(*) FROM favorite_sections WHERE deletedAt IS NULL", null));
   }

   public final int countSectionItems(String sectionId) {
      // Counts only live items, so soft-deleted memberships of the section are not included.
      return DBUtil.performBlocking(this.database, true, false, connection -> countRows(connection, "\n        SELECT COUNT(*) FROM favorite_section_items\n        WHERE sectionId = ? AND deletedAt IS NULL\n    ", sectionId));
   }

   /** Ids of live history rows, newest first. */
   public final List getHistoryIds() {
      // Passing -1 makes queryIds skip binding, which matches this query having no LIMIT
      // placeholder.
      return DBUtil.performBlocking(this.database, true, false, connection -> queryIds(connection, "SELECT contentId FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC", -1));
   }

   public final List recentFavoriteIds(int limit) {
      // limit is bound to the LIMIT placeholder when it is zero or more.
      return DBUtil.performBlocking(this.database, true, false, connection -> queryIds(connection, "SELECT contentId FROM favorites WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?", limit));
   }

   public final List recentHistoryIds(int limit) {
      return DBUtil.performBlocking(this.database, true, false, connection -> queryIds(connection, "SELECT contentId FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?", limit));
   }

   /** Soft-deletes one live section item; returns the changed row count. */
   public final int markSectionItemDeleted(long timestamp, String source, String sectionId, String contentId) {
      // Stamps both deletedAt and updatedAt with the same timestamp and marks the row local_only.
      // The deletedAt IS NULL condition makes a repeat call change nothing, so it keeps the first
      // deletion time and reports 0.
      return DBUtil.performBlocking(this.database, false, true, connection -> {
         SQLiteStatement statement = connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE sectionId = ? AND contentId = ? AND deletedAt IS NULL\n    ");
         try {
            statement.bindLong(1, timestamp);
            statement.bindLong(2, timestamp);
            statement.bindText(3, source);
            statement.bindText(4, "local_only");
            statement.bindText(5, sectionId);
            statement.bindText(6, contentId);
            statement.step();
            // The count is read on the same connection right after step, so it reflects this
            // UPDATE: 1 when a live item matched, 0 otherwise.
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(connection);
         } finally {
            // The statement is closed even when binding or stepping throws.
            statement.close();
         }
      });
   }

   /** Removes the row outright, unlike the soft deletes. */
   public final void deleteCatalogFilter(String key) {
      // A key with no matching row simply deletes nothing.
      DBUtil.performBlocking(this.database, false, true, connection -> execute(connection, "DELETE FROM catalog_filters WHERE key = ?", key));
   }

   /** Removes every section row, soft-deleted ones included. */
   public final void deleteAllSections() {
      DBUtil.performBlocking(this.database, false, true, connection -> execute(connection, "DELETE FROM favorite_sections", null));
   }

   public final void deleteAllSectionItems() {
      // Hard-deletes every item row, live or soft-deleted.
      DBUtil.performBlocking(this.database, false, true, connection -> execute(connection, "DELETE FROM favorite_section_items", null));
   }

   static Object firstOrNull(List rows) {
      // Gives null for an empty list. Every caller in this file uses a LIMIT 1 query, so at most
      // one row is ever dropped.
      return rows.isEmpty() ? null : rows.get(0);
   }

   /**
    * Binds arg to placeholder 1 only when it is non-null and steps once. Unit is returned so the
    * call can serve directly as a Function1 result.
    */
   static kotlin.Unit execute(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         statement.step();
         return kotlin.Unit.INSTANCE;
      } finally {
         statement.close();
      }
   }

   static Integer countRows(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         // COUNT(*) always yields a row, so the 0 fallback covers only a step that returns false.
         // The long count is narrowed with an int cast.
         return Integer.valueOf(statement.step() ? (int) statement.getLong(0) : 0);
      } finally {
         statement.close();
      }
   }

   /** Reads column 0 of each row; a negative limit binds nothing. */
   static List queryIds(SQLiteConnection connection, String sql, int limit) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (limit >= 0) {
            statement.bindLong(1, limit);
         }
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            // Each row's column 0 is read as text, so the list is of strings in the query's order.
            rows.add(statement.getText(0));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   private static String textOrNull(SQLiteStatement statement, int column) {
      // Checks for SQL NULL before reading, so a nullable entity field stays null instead of
      // taking a read value.
      return statement.isNull(column) ? null : statement.getText(column);
   }

   private static Long longOrNull(SQLiteStatement statement, int column) {
      return statement.isNull(column) ? null : Long.valueOf(statement.getLong(column));
   }

   private static Integer intOrNull(SQLiteStatement statement, int column) {
      // Same check as longOrNull, but the value is narrowed to int. This is how favoriteType and
      // season are read.
      return statement.isNull(column) ? null : Integer.valueOf((int) statement.getLong(column));
   }

   /** Binds the text argument when given, else the limit when not negative. */
   static List queryFavorites(SQLiteConnection connection, String sql, String arg, int limit) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         // The text argument wins. At most one placeholder is ever bound, so a query with both a
         // key and a LIMIT could not be served here.
         if (arg != null) {
            statement.bindText(1, arg);
         } else if (limit >= 0) {
            statement.bindLong(1, limit);
         }
         // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
         // throws if the query does not select one of these columns, so callers must use SELECT *
         // or list every column.
         int contentId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
         int favoriteType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "favoriteType");
         int contentType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentType");
         int title = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
         int poster = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "poster");
         int year = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "year");
         int payloadJson = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
         int ownerType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ownerType");
         int accountId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountId");
         int addedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addedAt");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            // Argument order must match FavoriteEntity's constructor. Nullable columns go through
            // the *OrNull helpers, while required ones are read directly.
            rows.add(new FavoriteEntity(statement.getText(contentId), intOrNull(statement, favoriteType), textOrNull(statement, contentType), textOrNull(statement, title), textOrNull(statement, poster), textOrNull(statement, year), statement.getText(payloadJson), statement.getText(ownerType), textOrNull(statement, accountId), statement.getLong(addedAt), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   /**
    * Takes only a limit, bound when it is not negative, because every history query here either
    * has a LIMIT placeholder or none at all.
    */
   static List queryHistory(SQLiteConnection connection, String sql, int limit) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (limit >= 0) {
            statement.bindLong(1, limit);
         }
         int contentId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
         int contentType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentType");
         int title = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
         int poster = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "poster");
         int lastEventType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastEventType");
         int season = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
         int episode = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "episode");
         int payloadJson = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
         int ownerType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ownerType");
         int accountId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountId");
         int createdAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            // season is read as a nullable int while episode stays nullable text, matching the
            // HistoryEntity constructor order.
            rows.add(new HistoryEntity(statement.getText(contentId), textOrNull(statement, contentType), textOrNull(statement, title), textOrNull(statement, poster), statement.getText(lastEventType), intOrNull(statement, season), textOrNull(statement, episode), statement.getText(payloadJson), statement.getText(ownerType), textOrNull(statement, accountId), statement.getLong(createdAt), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   /**
    * Binds the text argument only when it is non-null. Each row maps to a PlaybackProgressEntity
    * with positionMs and durationMs read as required longs.
    */
   static List queryProgress(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         int progressKey = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progressKey");
         int contentId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
         int contentType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentType");
         int kind = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "kind");
         int season = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
         int episode = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "episode");
         int positionMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "positionMs");
         int durationMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "durationMs");
         int payloadJson = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
         int ownerType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ownerType");
         int accountId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountId");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            rows.add(new PlaybackProgressEntity(statement.getText(progressKey), statement.getText(contentId), textOrNull(statement, contentType), textOrNull(statement, kind), intOrNull(statement, season), textOrNull(statement, episode), statement.getLong(positionMs), statement.getLong(durationMs), statement.getText(payloadJson), statement.getText(ownerType), textOrNull(statement, accountId), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   /**
    * Maps each favorite_sections row to a FavoriteSectionEntity. Only deletedAt is nullable.
    */
   static List querySections(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         int sectionId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sectionId");
         int name = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
         int createdAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            rows.add(new FavoriteSectionEntity(statement.getText(sectionId), statement.getText(name), statement.getLong(createdAt), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   /**
    * Maps each favorite_section_items row to a FavoriteSectionItemEntity, with the same nullable
    * handling as querySections.
    */
   static List querySectionItems(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         int sectionId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sectionId");
         int contentId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
         int createdAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            rows.add(new FavoriteSectionItemEntity(statement.getText(sectionId), statement.getText(contentId), statement.getLong(createdAt), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }

   /**
    * Maps catalog_filters rows. accountId and deletedAt are the nullable columns.
    */
   static List queryCatalogFilters(SQLiteConnection connection, String sql, String arg) {
      SQLiteStatement statement = connection.prepare(sql);
      try {
         if (arg != null) {
            statement.bindText(1, arg);
         }
         int key = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
         int valueJson = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "valueJson");
         int ownerType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ownerType");
         int accountId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountId");
         int updatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
         int deletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
         int source = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
         int syncState = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
         ArrayList rows = new ArrayList();
         while (statement.step()) {
            rows.add(new CatalogFilterEntity(statement.getText(key), statement.getText(valueJson), statement.getText(ownerType), textOrNull(statement, accountId), statement.getLong(updatedAt), longOrNull(statement, deletedAt), statement.getText(source), statement.getText(syncState)));
         }
         return rows;
      } finally {
         statement.close();
      }
   }
}
