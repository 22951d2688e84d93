/*
 * Provider that reports whether it is ready and opens a StorageConnection session for a string
 * argument.
 */
package app.storage;

public interface StorageProvider {
    boolean isReady();

    StorageConnection openSession(String str);
}
