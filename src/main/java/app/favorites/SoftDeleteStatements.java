package app.favorites;

import J1.a_2;
import J1.c_2;
import T1.H_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One-statement action on a connection. variant picks the statement, and timestamp and source are
 * bound to it. In variants 3, 7 and the default, the source argument is bound as a row key, not as
 * the source column.
 */
public final class SoftDeleteStatements implements Function1 {
    public final int variant;
    public final String source;
    public final long timestamp;

    public SoftDeleteStatements(long timestamp, String source, int variant) {
        this.timestamp = timestamp;
        this.source = source;
        this.variant = variant;
    }

    // variant selects which statement runs on the given connection
    @Override
    public final Object invoke(Object connection) {
        // Any variant outside 0 to 7 runs setLastEnqueueTime.
        switch (variant) {
            case 0:
                return softDeleteOrphanedSectionItems(timestamp, source, (a_2) connection);
            case 1:
                return softDeleteAllProgress(timestamp, source, (a_2) connection);
            case 2:
                return softDeleteAllSectionItems(timestamp, source, (a_2) connection);
            case 3:
                return softDeleteProgress(timestamp, source, (a_2) connection);
            case 4:
                return softDeleteContentKeyedProgress(timestamp, source, (a_2) connection);
            case 5:
                return softDeleteAllFavorites(timestamp, source, (a_2) connection);
            case 6:
                return softDeleteAllHistory(timestamp, source, (a_2) connection);
            case 7:
                return setScheduleRequestedAt(timestamp, source, (a_2) connection);
            default:
                return setLastEnqueueTime(timestamp, source, (a_2) connection);
        }
    }

    /**
     * Soft-deletes live section items whose contentId has no live favorite. Rows are kept:
     * deletedAt and updatedAt both get timestamp, and syncState is reset to "local_only".
     */
    private static final int softDeleteOrphanedSectionItems(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        // By SQL NOT IN rules, if any live favorite has a NULL contentId, no item matches and
        // nothing changes.
        c_2 stmt = _connection.q0("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n          AND contentId NOT IN (\n              SELECT contentId FROM favorites WHERE deletedAt IS NULL\n          )\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
            return H_2.v(_connection);
        } finally {
            // Closed in finally, so the statement is released even when execution throws.
            stmt.close();
        }
    }

    private static final Unit softDeleteAllProgress(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        // Only live rows are touched, so a repeated call keeps the earlier deletedAt on rows
        // already deleted.
        c_2 stmt = _connection.q0("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    private static final int softDeleteAllSectionItems(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("\n        UPDATE favorite_section_items\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
            return H_2.v(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * The second argument is the progressKey to delete. The source column is always
     * "native_tv_player", whatever the caller passes.
     */
    private static final int softDeleteProgress(long timestamp, String id, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE progressKey = ? AND deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, "native_tv_player");
            stmt.P(4, "local_only");
            stmt.P(5, id);
            stmt.h0();
            return H_2.v(_connection);
        } finally {
            stmt.close();
        }
    }

    private static final Unit softDeleteContentKeyedProgress(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        // Matches only rows whose progressKey equals their own contentId. Rows under any other key
        // stay live.
        c_2 stmt = _connection.q0("\n        UPDATE playback_progress\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE progressKey = contentId AND deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    private static final Unit softDeleteAllFavorites(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("\n        UPDATE favorites\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    private static final Unit softDeleteAllHistory(long timestamp, String source, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("\n        UPDATE history\n        SET deletedAt = ?, updatedAt = ?, source = ?, syncState = ?\n        WHERE deletedAt IS NULL\n    ");
        try {
            stmt.e(1, timestamp);
            stmt.e(2, timestamp);
            stmt.P(3, source);
            stmt.P(4, "local_only");
            stmt.h0();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Not a soft delete. The second argument is the workspec id, and timestamp becomes
     * schedule_requested_at.
     */
    private static final int setScheduleRequestedAt(long currentTimeMillis, String id, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("UPDATE workspec SET schedule_requested_at=? WHERE id=?");
        try {
            stmt.e(1, currentTimeMillis);
            stmt.P(2, id);
            stmt.h0();
            return H_2.v(_connection);
        } finally {
            stmt.close();
        }
    }

    /**
     * The second argument is the workspec id. timestamp becomes last_enqueue_time.
     */
    private static final Unit setLastEnqueueTime(long currentTimeMillis, String id, a_2 _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        c_2 stmt = _connection.q0("UPDATE workspec SET last_enqueue_time=? WHERE id=?");
        try {
            stmt.e(1, currentTimeMillis);
            stmt.P(2, id);
            stmt.h0();
        } finally {
            stmt.close();
        }
        return Unit.INSTANCE;
    }
}
