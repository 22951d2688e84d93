package io.lift.app.storage;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import app.favorites.FavoriteSectionDao;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.FavoritesMigration;

/**
 * The Room database "app_storage.db" (version 3): favorites, history, playback_progress,
 * catalog_filters, favorite_sections and favorite_section_items. Version 2 added
 * favorites.favoriteType, version 3 the two section tables. Built once per process by
 * FavoriteSyncPrefs.getStorageDatabase; the schema itself is in StorageDatabase_Impl.
 */
public abstract class StorageDatabase extends RoomDatabase {
    public static volatile StorageDatabase instance;
    public static final Migration FIRST_MIGRATION = new FavoritesMigration(1, 2, 0);
    public static final Migration SECOND_MIGRATION = new FavoritesMigration(2, 3, 1);
    public static final Companion Companion = new Companion();

    public abstract FavoriteSectionDao favoriteSectionDao();

    public final FavoriteSectionDao getFavoriteSectionDao() {
        return favoriteSectionDao();
    }

    public static final class Companion {
        private Companion() {
        }

        public StorageDatabase getInstance(Context context) {
            return FavoriteSyncPrefs.INSTANCE.getStorageDatabase(context);
        }
    }
}
