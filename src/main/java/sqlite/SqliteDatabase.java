/*
 * Contract for a closable SQLite database handle. It covers transactions, status checks, raw and
 * bound SQL execution, row updates, queries and compiled statements. Transactions follow the
 * begin, setTransactionSuccessful, endTransaction order of Android's SQLite API.
 */
package sqlite;

import L1.j_2;

import app.compat.MultiTypeHolder;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    void executeWithBindArgs(Object[] bindArgs);

    void setTransactionSuccessful();

    void endTransaction();

    boolean isReadOnly();

    void beginTransactionNonExclusive();

    void beginTransactionReadOnly();

    boolean isOpen();

    int updateRows(ContentValues values, Object[] whereArgs);

    void yieldIfContendedSafely();

    void execSQL(String sql);

    Cursor query(MultiTypeHolder query);

    j_2 compileStatement(String sql);
}
