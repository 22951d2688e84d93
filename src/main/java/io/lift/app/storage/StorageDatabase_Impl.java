package io.lift.app.storage;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegateMarker;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import app.favorites.FavoriteSectionDao;

/**
 * What Room's annotation processor would generate for StorageDatabase (no processor runs in this
 * build): the version 3 schema, table creation and the DAO. Room.databaseBuilder finds this class
 * by name.
 */
public final class StorageDatabase_Impl extends StorageDatabase {
    private static final String[] TABLES = {"favorites", "history", "playback_progress", "catalog_filters",
            "favorite_sections", "favorite_section_items"};
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `favorites` (`contentId` TEXT NOT NULL, `favoriteType` INTEGER, `contentType` TEXT, `title` TEXT, `poster` TEXT, `year` TEXT, `payloadJson` TEXT NOT NULL, `ownerType` TEXT NOT NULL, `accountId` TEXT, `addedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`contentId`))",
            "CREATE TABLE IF NOT EXISTS `history` (`contentId` TEXT NOT NULL, `contentType` TEXT, `title` TEXT, `poster` TEXT, `lastEventType` TEXT NOT NULL, `season` INTEGER, `episode` TEXT, `payloadJson` TEXT NOT NULL, `ownerType` TEXT NOT NULL, `accountId` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`contentId`))",
            "CREATE TABLE IF NOT EXISTS `playback_progress` (`progressKey` TEXT NOT NULL, `contentId` TEXT NOT NULL, `contentType` TEXT, `kind` TEXT NOT NULL, `season` INTEGER, `episode` TEXT, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `ownerType` TEXT NOT NULL, `accountId` TEXT, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`progressKey`))",
            "CREATE TABLE IF NOT EXISTS `catalog_filters` (`key` TEXT NOT NULL, `valueJson` TEXT NOT NULL, `ownerType` TEXT NOT NULL, `accountId` TEXT, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`key`))",
            "CREATE TABLE IF NOT EXISTS `favorite_sections` (`sectionId` TEXT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`sectionId`))",
            "CREATE TABLE IF NOT EXISTS `favorite_section_items` (`sectionId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `source` TEXT NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`sectionId`, `contentId`))",
            "CREATE INDEX IF NOT EXISTS `index_favorite_section_items_sectionId` ON `favorite_section_items` (`sectionId`)",
            "CREATE INDEX IF NOT EXISTS `index_favorite_section_items_contentId` ON `favorite_section_items` (`contentId`)",
    };
    private static final String IDENTITY_HASH = "6f1c0e5b2a7d4c3e9b8a1f0d2e3c4b5a";

    private volatile FavoriteSectionDao favoriteSectionDao;

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        return new RoomOpenDelegate(3, IDENTITY_HASH, IDENTITY_HASH) {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                for (String sql : CREATE) {
                    SQLite.execSQL(connection, sql);
                }
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                for (String table : TABLES) {
                    SQLite.execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        performClear(false, TABLES);
    }

    @Override
    public FavoriteSectionDao favoriteSectionDao() {
        FavoriteSectionDao dao = favoriteSectionDao;
        if (dao == null) {
            synchronized (this) {
                dao = favoriteSectionDao;
                if (dao == null) {
                    dao = new FavoriteSectionDao(this);
                    favoriteSectionDao = dao;
                }
            }
        }
        return dao;
    }
}
