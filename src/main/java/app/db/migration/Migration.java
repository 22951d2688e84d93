/*
 * Describes one schema step from startVersion to endVersion and routes its work by connection
 * type. migrate accepts only a SupportConnection and forwards its database to migrateDatabase. The
 * default migrateDatabase throws, so each concrete migration must override one of the two methods.
 */
package app.db.migration;

import app.storage.StorageConnection;

import core.BundledEncoders;

import driver.SupportConnection;

import kotlin.jvm.internal.Intrinsics;

import sqlite.SqliteDatabase;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int i, int i2) {
        this.startVersion = i;
        this.endVersion = i2;
    }

    public void migrate(StorageConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // Other connection types have no database to unwrap, so only an override of this method
        // can handle them.
        if (!(connection instanceof SupportConnection)) {
            throw new BundledEncoders("Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function.");
        }
        migrateDatabase(((SupportConnection) connection).database);
    }

    public void migrateDatabase(SqliteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        throw new BundledEncoders("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.");
    }
}
