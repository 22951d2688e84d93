/*
 * Runs one of six soft-delete UPDATE statements on an androidx SQLite connection, chosen by a
 * variant number fixed at construction and aimed at rows with one key. Each statement stamps
 * deletedAt and updatedAt with the same timestamp, records the given source and sets syncState to
 * local_only, leaving the row in place. Being a Kotlin Function1, the object can be passed where a
 * connection-taking lambda is expected and invoked with the connection. The result is Unit for the
 * catalog filter variant and the changed-row count for the others.
 */
package app.favorites;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SoftDeleteByKey implements Function1 {
    /**
     * 0 is a catalog filter by key, 1 history by content id, 2 section items by content id, 3 a
     * favourite by content id, 4 section items by section id; any other value soft-deletes a
     * section.
     */
    public final int variant;
    public final long timestamp;
    public final String source;
    /**
     * Bound as the WHERE value; it is a catalog filter key, a content id or a section id,
     * depending on variant.
     */
    public final String targetId;

    public SoftDeleteByKey(int variant, long timestamp, String source, String targetId) {
        this.variant = variant;
        this.timestamp = timestamp;
        this.source = source;
        this.targetId = targetId;
    }

    // variant selects which statement runs on the given connection
    @Override
    public final Object invoke(Object connection) {
        // The connection is cast without a check, so any other argument type throws
        // ClassCastException. For example, variant 7 falls to default and soft-deletes the section
        // whose sectionId is targetId.
        switch (variant) {
            case 0:
                return softDeleteCatalogFilter(timestamp, source, targetId, (SQLiteConnection) connection);
            case 1:
                return softDeleteHistoryEntry(timestamp, source, targetId, (SQLiteConnection) connection);
            case 2:
                return softDeleteSectionItemsForContent(timestamp, source, targetId, (SQLiteConnection) connection);
            case 3:
                return softDeleteFavorite(timestamp, source, targetId, (SQLiteConnection) connection);
            case 4:
                return softDeleteSectionItems(timestamp, source, targetId, (SQLiteConnection) connection);
            default:
                return softDeleteSection(timestamp, source, targetId, (SQLiteConnection) connection);
        }
    }

    /**
     * Unlike the other statements, this one has no deletedAt IS NULL condition, so running it
     * again on a deleted filter moves its deletedAt and updatedAt to the new timestamp. It returns
     * Unit rather than a count.
     */
    private static final Unit softDeleteCatalogFilter(long timestamp, String source, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE catalog_filters\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE key = ?\n    ");
        // The finally block closes the prepared statement even when binding or stepping throws.
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, id);
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Only live history rows for the content id are touched; the result is the connection's
     * changed-row count, which is 0 when they were already deleted.
     */
    private static final int softDeleteHistoryEntry(long timestamp, String source, String contentId, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n    UPDATE history\n    SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n    WHERE contentId = ? AND deletedAt IS NULL\n");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, contentId);
            stmt.step();
            // The count is read after step has run the update and before the finally block closes
            // the statement.
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * Marks every live entry for one content id across all favourite sections, whereas
     * softDeleteSectionItems targets entries by section instead.
     */
    private static final int softDeleteSectionItemsForContent(long timestamp, String source, String contentId, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE contentId = ? AND deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, contentId);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * Returns how many live favourites rows were stamped; a second call with the same id returns
     * 0, since the rows are no longer live.
     */
    private static final int softDeleteFavorite(long timestamp, String source, String contentId, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n    UPDATE favorites\n    SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n    WHERE contentId = ? AND deletedAt IS NULL\n");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, contentId);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * Empties one section of its live items; softDeleteSection marks the section row itself, so
     * both are needed to remove a section together with its contents.
     */
    private static final int softDeleteSectionItems(long timestamp, String source, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE sectionId = ? AND deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, id);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    private static final int softDeleteSection(long timestamp, String source, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorite_sections\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE sectionId = ? AND deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.bindText(5, id);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }
}
