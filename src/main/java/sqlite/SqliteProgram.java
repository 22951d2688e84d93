/*
 * Closable statement contract for binding null, long, double, string or blob values to indexed
 * parameters, or for clearing all bindings.
 */
package sqlite;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void clearBindings();

    void bindBlob(int index, byte[] value);

    void bindString(int index, String value);

    void bindDouble(int index, double value);
}
