/*
 * Closeable cursor over indexed entries, with typed reads and writes plus flush and reset.
 * isFlagSet is the only method with a body, and it treats a nonzero long at index 0 as true.
 */
package app.storage;

public interface StorageCursor extends AutoCloseable {
    int count();

    boolean isEmpty();

    byte[] readBytes(int i);

    default boolean isFlagSet() {
        return readLong(0) != 0;
    }

    void clearEntry(int i);

    void writeBytes(int i, byte[] value);

    void writeLong(int i, long value);

    void writeString(int i, String value);

    boolean readFlag(int i);

    String readKey(int i);

    long readLong(int i);

    String readName(int i);

    void flush();

    void reset();
}
