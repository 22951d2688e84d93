/*
 * Closeable connection that reports whether it is open and opens a StorageCursor for a string
 * argument.
 */
package app.storage;

public interface StorageConnection extends AutoCloseable {
    boolean isOpen();

    StorageCursor openCursor(String str);
}
