/*
 * Runs one of nine UPDATE statements, chosen by variant, on the androidx SQLite connection passed
 * to this Kotlin Function1. Variants 0 to 6 soft-delete rows in favourite section items, playback
 * progress, favourites or history: they set deletedAt and updatedAt to the timestamp, record a
 * source and set syncState to local_only. The last two write the timestamp into a workspec row,
 * using the source field as that row's id. Variants 0, 2, 3 and 7 return the changed-row count;
 * the rest return Unit.
 */
package app.favorites;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SoftDeleteStatements implements Function1 {
    /**
     * 0 is orphaned section items, 1 all progress, 2 all section items, 3 progress by key, 4
     * content-keyed progress, 5 all favourites, 6 all history, 7 workspec schedule_requested_at;
     * any other value sets workspec last_enqueue_time.
     */
    public final int variant;
    /**
     * Written as the source column for most variants, but variant 3 binds it as the progressKey,
     * and variant 7 and above bind it as the workspec id.
     */
    public final String source;
    /**
     * Bound to both deletedAt and updatedAt in the soft-delete variants, and as the written time
     * value in the workspec variants.
     */
    public final long timestamp;

    public SoftDeleteStatements(long timestamp, String source, int variant) {
        this.timestamp = timestamp;
        this.source = source;
        this.variant = variant;
    }

    // variant selects which statement runs on the given connection
    @Override
    public final Object invoke(Object connection) {
        // The connection is cast without a check; for example, variant 9 falls to default and sets
        // last_enqueue_time.
        switch (variant) {
            case 0:
                return softDeleteOrphanedSectionItems(timestamp, source, (SQLiteConnection) connection);
            case 1:
                return softDeleteAllProgress(timestamp, source, (SQLiteConnection) connection);
            case 2:
                return softDeleteAllSectionItems(timestamp, source, (SQLiteConnection) connection);
            case 3:
                return softDeleteProgress(timestamp, source, (SQLiteConnection) connection);
            case 4:
                return softDeleteContentKeyedProgress(timestamp, source, (SQLiteConnection) connection);
            case 5:
                return softDeleteAllFavorites(timestamp, source, (SQLiteConnection) connection);
            case 6:
                return softDeleteAllHistory(timestamp, source, (SQLiteConnection) connection);
            case 7:
                return setScheduleRequestedAt(timestamp, source, (SQLiteConnection) connection);
            default:
                return setLastEnqueueTime(timestamp, source, (SQLiteConnection) connection);
        }
    }

    /**
     * Marks live section items whose content id has no live favourite. It matches the items of a
     * favourite only once that favourite is soft-deleted, so running it after
     * softDeleteAllFavorites catches those items, and running it before leaves them live. Returns
     * the changed-row count.
     */
    private static final int softDeleteOrphanedSectionItems(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n          AND contentId NOT IN (\n              SELECT contentId FROM favorites WHERE deletedAt IS NULL\n          )\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
            // The count is read after step and before the finally block closes the statement.
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * Soft-deletes every live progress row and returns Unit, so the caller gets no count.
     */
    private static final Unit softDeleteAllProgress(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    private static final int softDeleteAllSectionItems(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * The second argument is the progressKey to match; the source column always gets
     * native_tv_player, so here the object's source field supplies only the key.
     */
    private static final int softDeleteProgress(long timestamp, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE progressKey = ? AND deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, "native_tv_player");
            stmt.bindText(4, "local_only");
            stmt.bindText(5, id);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    private static final Unit softDeleteContentKeyedProgress(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        // Matches only live rows whose progressKey equals their own contentId; rows with any other
        // key are left untouched.
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE progressKey = contentId AND deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Stamps every live favourite; section items that point at them stay live until
     * softDeleteOrphanedSectionItems or softDeleteAllSectionItems runs.
     */
    private static final Unit softDeleteAllFavorites(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE favorites\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Soft-deletes every live history row and returns Unit.
     */
    private static final Unit softDeleteAllHistory(long timestamp, String source, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("\n        UPDATE history\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.bindLong(1, timestamp);
            stmt.bindLong(2, timestamp);
            stmt.bindText(3, source);
            stmt.bindText(4, "local_only");
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Sets schedule_requested_at to the timestamp on the workspec row whose id is the source
     * field; the changed-row count is 0 when no row has that id.
     */
    private static final int setScheduleRequestedAt(long currentTimeMillis, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("UPDATE workspec SET schedule_requested_at=? WHERE id=?");
        try {
            stmt.bindLong(1, currentTimeMillis);
            stmt.bindText(2, id);
            stmt.step();
            return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * Same shape as setScheduleRequestedAt but for last_enqueue_time, and it returns Unit, so the
     * caller cannot tell whether a row matched.
     */
    private static final Unit setLastEnqueueTime(long currentTimeMillis, String id, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement stmt = _connection.prepare("UPDATE workspec SET last_enqueue_time=? WHERE id=?");
        try {
            stmt.bindLong(1, currentTimeMillis);
            stmt.bindText(2, id);
            stmt.step();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }
}
