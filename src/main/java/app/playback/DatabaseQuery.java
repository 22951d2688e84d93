/*
 * Implements a one-argument function whose behaviour is fixed at construction by kind: kinds 0 to
 * 4 take a PlayerGlobalPreferences and return a copy with one value replaced using argument, while
 * kinds 5 to 8 and every other kind take a StorageConnection and run a query bounded by argument.
 * Query rows become a list of content ids, HistoryEntity, FavoriteEntity or WorkSpecRecord
 * objects. Both fields are final, so an instance performs the same operation on every call. The
 * caller must pass the input type that matches kind, or the cast at the start of the branch throws
 * ClassCastException. Each query branch closes its cursor before control leaves it.
 */
package app.playback;

import android.support.v4.media.session.WorkConverters;
import app.cache.util.CollectionUtils;
import app.favorites.FavoriteEntity;
import app.favorites.HistoryEntity;
import app.lift.util.BackoffPolicy;
import app.lift.util.EventLogger;
import app.lift.util.NetworkType;
import app.lift.util.OutOfQuotaPolicy;
import app.lift.util.WorkData;
import app.lift.util.WorkState;
import app.storage.StorageConnection;
import app.storage.StorageCursor;
import app.torrent.TorrentPlaybackUtils;
import app.work.WorkSpecRecord;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import work.progress.NetworkRequest;

public final class DatabaseQuery implements Function1 {
    /**
     * Chooses the branch in invoke: 0 to 8 pick a specific branch, and any other value, including
     * negatives, falls through to the work-spec query.
     */
    public final int kind;

    /**
     * Carries the one number each branch needs: a list index in kinds 0 and 1, a direct value in
     * kinds 2 to 4, a row limit in kinds 5 to 8, and the budget in the default query.
     */
    public final int argument;

    /**
     * The argument value comes first and kind second, the reverse of the field order, so callers
     * must pass the value before the selector.
     */
    public DatabaseQuery(int argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    /**
     * Returns either a new PlayerGlobalPreferences or an ArrayList; the caller must know from kind
     * which one to expect, since the declared return type is Object.
     */
    @Override
    public final Object invoke(Object o) {
        // kind selects which settings update or database query this instance performs
        switch (kind) {
            // Kind 0 does not use argument as the value itself: it uses it as an index into
            // NON_NEGATIVE_OFFSETS. It stores the element's intValue in the same copy position
            // that kind 2 fills directly, with the same final int.
            case 0: {
                PlayerGlobalPreferences settings = (PlayerGlobalPreferences) o;
                // Throws NullPointerException naming the parameter "old" when null is passed,
                // before copy is reached.
                Intrinsics.checkNotNullParameter(settings, "old");
                // The element must be a Number or the cast throws ClassCastException. An index
                // outside the collection fails in its get call, before copy runs.
                return PlayerGlobalPreferences.copy(settings, 0L, 0L, false, false, false, false, false, 0, ((Number) StateStore.NON_NEGATIVE_OFFSETS.get(argument)).intValue(), null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217471);
            }
            // Kind 1 mirrors kind 0 but reads from OFFSET_VALUES and writes the position just
            // before it, the same one kind 3 fills directly. Both kinds pass the same final int.
            case 1: {
                PlayerGlobalPreferences settings = (PlayerGlobalPreferences) o;
                Intrinsics.checkNotNullParameter(settings, "old");
                return PlayerGlobalPreferences.copy(settings, 0L, 0L, false, false, false, false, false, ((Number) StateStore.OFFSET_VALUES.get(argument)).intValue(), 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217599);
            }
            // Kind 2 writes argument unchanged into the position kind 0 fills by lookup. It skips
            // the table, so any int, including a negative one, reaches copy as is.
            case 2: {
                PlayerGlobalPreferences settings = (PlayerGlobalPreferences) o;
                Intrinsics.checkNotNullParameter(settings, "old");
                return PlayerGlobalPreferences.copy(settings, 0L, 0L, false, false, false, false, false, 0, argument, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217471);
            }
            // Kind 3 writes argument unchanged into the position kind 1 fills by lookup.
            case 3: {
                PlayerGlobalPreferences settings = (PlayerGlobalPreferences) o;
                Intrinsics.checkNotNullParameter(settings, "old");
                return PlayerGlobalPreferences.copy(settings, 0L, 0L, false, false, false, false, false, argument, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217599);
            }
            // Kind 4 writes argument into a later int position and passes its own final int,
            // different from the ones shared by kinds 0/2 and 1/3.
            case 4: {
                PlayerGlobalPreferences settings = (PlayerGlobalPreferences) o;
                Intrinsics.checkNotNullParameter(settings, "old");
                return PlayerGlobalPreferences.copy(settings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, argument, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134201343);
            }
            // Kind 5 returns the content ids of favorites whose deletedAt is NULL, most recently
            // updated first, at most argument of them.
            case 5: {
                StorageConnection connection = (StorageConnection) o;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                StorageCursor cursor = connection.openCursor("SELECT contentId FROM favorites WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?");
                try {
                    // Binds argument, widened to long, to the first and only placeholder, the
                    // LIMIT. For example, argument 20 yields at most 20 ids.
                    cursor.writeLong(1, (long) argument);
                    ArrayList list = new ArrayList();
                    // Rows are read while isEmpty returns true; the loop ends as soon as it
                    // returns false, and an empty result gives an empty list.
                    while (cursor.isEmpty()) {
                        // Only contentId is selected, so it is always column 0.
                        list.add(cursor.readName(0));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }
            // Kind 6 loads full history rows with deletedAt NULL, newest update first, limited to
            // argument rows.
            case 6: {
                StorageConnection connection = (StorageConnection) o;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                StorageCursor cursor = connection.openCursor("SELECT * FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?");
                try {
                    cursor.writeLong(1, (long) argument);
                    // Column positions are resolved by name once, before the loop, so each row is
                    // read by index. The mapping is therefore independent of the table's column
                    // order under SELECT *.
                    int columnIndexOrThrow = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                    int columnIndexOrThrow2 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentType");
                    int columnIndexOrThrow3 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "title");
                    int columnIndexOrThrow4 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "poster");
                    int columnIndexOrThrow5 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "lastEventType");
                    int columnIndexOrThrow6 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "season");
                    int columnIndexOrThrow7 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "episode");
                    int columnIndexOrThrow8 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "payloadJson");
                    int columnIndexOrThrow9 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                    int columnIndexOrThrow10 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                    int columnIndexOrThrow11 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "createdAt");
                    int columnIndexOrThrow12 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                    int columnIndexOrThrow13 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                    int columnIndexOrThrow14 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                    int columnIndexOrThrow15 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                    ArrayList list = new ArrayList();
                    // Each pass builds one HistoryEntity from the current row, in the order the
                    // columns were resolved.
                    while (cursor.isEmpty()) {
                        String name = cursor.readName(columnIndexOrThrow);
                        // Where readFlag is true for a column, the field becomes null and the
                        // value is not read. Only the nullable columns use this check, while
                        // contentId, lastEventType, payloadJson, ownerType, source and syncState
                        // are read directly.
                        String name2 = cursor.readFlag(columnIndexOrThrow2) ? null : cursor.readName(columnIndexOrThrow2);
                        String name3 = cursor.readFlag(columnIndexOrThrow3) ? null : cursor.readName(columnIndexOrThrow3);
                        String name4 = cursor.readFlag(columnIndexOrThrow4) ? null : cursor.readName(columnIndexOrThrow4);
                        String name5 = cursor.readName(columnIndexOrThrow5);
                        // season is stored as an integer and narrowed from long to int, so a value
                        // outside the int range would wrap. The same pattern is applied to
                        // favoriteType in kind 8.
                        Integer valueOf = cursor.readFlag(columnIndexOrThrow6) ? null : (int) cursor.readLong(columnIndexOrThrow6);
                        // episode is read as text, unlike season, and stays a nullable String.
                        String name6 = cursor.readFlag(columnIndexOrThrow7) ? null : cursor.readName(columnIndexOrThrow7);
                        String name7 = cursor.readName(columnIndexOrThrow8);
                        String name8 = cursor.readName(columnIndexOrThrow9);
                        String name9 = cursor.readFlag(columnIndexOrThrow10) ? null : cursor.readName(columnIndexOrThrow10);
                        // createdAt and updatedAt are read as non-null longs, while deletedAt
                        // below stays nullable. Under this query's WHERE clause, deletedAt is NULL
                        // for every returned row.
                        long readLong = cursor.readLong(columnIndexOrThrow11);
                        long readLong2 = cursor.readLong(columnIndexOrThrow12);
                        Long valueOf2 = cursor.readFlag(columnIndexOrThrow13) ? null : Long.valueOf(cursor.readLong(columnIndexOrThrow13));
                        String name10 = cursor.readName(columnIndexOrThrow14);
                        // syncState is read inline as the last constructor argument. Argument
                        // order must match the HistoryEntity constructor exactly, because several
                        // neighbouring parameters are all String.
                        list.add(new HistoryEntity(name, name2, name3, name4, name5, valueOf, name6, name7, name8, name9, readLong, readLong2, valueOf2, name10, cursor.readName(columnIndexOrThrow15)));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }
            // Kind 7 is the history counterpart of kind 5: it returns only contentId values,
            // newest first, at most argument of them.
            case 7: {
                StorageConnection connection = (StorageConnection) o;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                StorageCursor cursor = connection.openCursor("SELECT contentId FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?");
                try {
                    cursor.writeLong(1, (long) argument);
                    ArrayList list = new ArrayList();
                    while (cursor.isEmpty()) {
                        list.add(cursor.readName(0));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }
            // Kind 8 loads full favorites rows with deletedAt NULL, newest update first, limited
            // to argument rows.
            case 8: {
                StorageConnection connection = (StorageConnection) o;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                StorageCursor cursor = connection.openCursor("SELECT * FROM favorites WHERE deletedAt IS NULL ORDER BY updatedAt DESC LIMIT ?");
                try {
                    cursor.writeLong(1, (long) argument);
                    int columnIndexOrThrow = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                    // favorites has favoriteType and year but no lastEventType, season, episode or
                    // createdAt, so its column set and FavoriteEntity layout differ from the
                    // history branch.
                    int columnIndexOrThrow2 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "favoriteType");
                    int columnIndexOrThrow3 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentType");
                    int columnIndexOrThrow4 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "title");
                    int columnIndexOrThrow5 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "poster");
                    int columnIndexOrThrow6 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "year");
                    int columnIndexOrThrow7 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "payloadJson");
                    int columnIndexOrThrow8 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                    int columnIndexOrThrow9 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                    int columnIndexOrThrow10 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "addedAt");
                    int columnIndexOrThrow11 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                    int columnIndexOrThrow12 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                    int columnIndexOrThrow13 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                    int columnIndexOrThrow14 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                    ArrayList list = new ArrayList();
                    while (cursor.isEmpty()) {
                        String name = cursor.readName(columnIndexOrThrow);
                        Integer valueOf = cursor.readFlag(columnIndexOrThrow2) ? null : (int) cursor.readLong(columnIndexOrThrow2);
                        String name2 = cursor.readFlag(columnIndexOrThrow3) ? null : cursor.readName(columnIndexOrThrow3);
                        String name3 = cursor.readFlag(columnIndexOrThrow4) ? null : cursor.readName(columnIndexOrThrow4);
                        String name4 = cursor.readFlag(columnIndexOrThrow5) ? null : cursor.readName(columnIndexOrThrow5);
                        // year is read as text here and stays a nullable String.
                        String name5 = cursor.readFlag(columnIndexOrThrow6) ? null : cursor.readName(columnIndexOrThrow6);
                        String name6 = cursor.readName(columnIndexOrThrow7);
                        String name7 = cursor.readName(columnIndexOrThrow8);
                        String name8 = cursor.readFlag(columnIndexOrThrow9) ? null : cursor.readName(columnIndexOrThrow9);
                        // addedAt fills the slot that createdAt fills for history; together with
                        // updatedAt it is read as a non-null long.
                        long readLong = cursor.readLong(columnIndexOrThrow10);
                        long readLong2 = cursor.readLong(columnIndexOrThrow11);
                        Long valueOf2 = cursor.readFlag(columnIndexOrThrow12) ? null : Long.valueOf(cursor.readLong(columnIndexOrThrow12));
                        String name9 = cursor.readName(columnIndexOrThrow13);
                        // As in kind 6, syncState is read inline as the last constructor argument,
                        // and the argument order must match the FavoriteEntity constructor.
                        list.add(new FavoriteEntity(name, valueOf, name2, name3, name4, name5, name6, name7, name8, readLong, readLong2, valueOf2, name9, cursor.readName(columnIndexOrThrow14)));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }
            // Every kind other than 0 to 8 runs this work-spec query, which returns up to a budget
            // of unscheduled rows with state 0.
            default: {
                StorageConnection connection = (StorageConnection) o;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                // The LIMIT is argument minus the count of rows already marked scheduled
                // (schedule_requested_at not -1), whose content_uri_triggers is empty and whose
                // state is not 2, 3 or 5, floored at 0. With argument 20 and 15 such rows the
                // limit is 5; with 25 such rows MAX yields 0 and the list is empty. Candidates are
                // ordered by last_enqueue_time, oldest first.
                StorageCursor cursor = connection.openCursor("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 ORDER BY last_enqueue_time LIMIT (SELECT MAX(?-COUNT(*), 0) FROM workspec WHERE schedule_requested_at<>-1 AND LENGTH(content_uri_triggers)=0 AND state NOT IN (2, 3, 5))");
                try {
                    cursor.writeLong(1, (long) argument);
                    // All 33 column positions are resolved by name before any row is read, as in
                    // the other full-row queries.
                    int columnIndexOrThrow = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "state");
                    int columnIndexOrThrow3 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "worker_class_name");
                    int columnIndexOrThrow4 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "input_merger_class_name");
                    int columnIndexOrThrow5 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "input");
                    int columnIndexOrThrow6 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "output");
                    int columnIndexOrThrow7 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "initial_delay");
                    int columnIndexOrThrow8 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "interval_duration");
                    int columnIndexOrThrow9 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "flex_duration");
                    int columnIndexOrThrow10 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "run_attempt_count");
                    int columnIndexOrThrow11 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_policy");
                    int columnIndexOrThrow12 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
                    int columnIndexOrThrow13 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "last_enqueue_time");
                    int columnIndexOrThrow14 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
                    int columnIndexOrThrow15 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "schedule_requested_at");
                    int columnIndexOrThrow16 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "run_in_foreground");
                    int columnIndexOrThrow17 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
                    int columnIndexOrThrow18 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "period_count");
                    int columnIndexOrThrow19 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "generation");
                    int columnIndexOrThrow20 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
                    int columnIndexOrThrow21 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
                    int columnIndexOrThrow22 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "stop_reason");
                    int columnIndexOrThrow23 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trace_tag");
                    int columnIndexOrThrow24 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
                    int columnIndexOrThrow25 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "required_network_type");
                    int columnIndexOrThrow26 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "required_network_request");
                    int columnIndexOrThrow27 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_charging");
                    int columnIndexOrThrow28 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_device_idle");
                    int columnIndexOrThrow29 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
                    int columnIndexOrThrow30 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
                    int columnIndexOrThrow31 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
                    int columnIndexOrThrow32 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
                    int columnIndexOrThrow33 = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "content_uri_triggers");
                    ArrayList list = new ArrayList();
                    while (cursor.isEmpty()) {
                        String name = cursor.readName(columnIndexOrThrow);
                        // Integer columns are narrowed to int before conversion, and
                        // WorkConverters turns the codes into WorkState, BackoffPolicy,
                        // OutOfQuotaPolicy and NetworkType values.
                        WorkState state = WorkConverters.toWorkState((int) cursor.readLong(columnIndexOrThrow2));
                        String name2 = cursor.readName(columnIndexOrThrow3);
                        String name3 = cursor.readName(columnIndexOrThrow4);
                        byte[] readBytes = cursor.readBytes(columnIndexOrThrow5);
                        WorkData workData = WorkData.EMPTY;
                        // input and output are stored as bytes and turned into WorkData by
                        // CollectionUtils.fromBytes.
                        WorkData fromBytes = CollectionUtils.fromBytes(readBytes);
                        WorkData fromBytes2 = CollectionUtils.fromBytes(cursor.readBytes(columnIndexOrThrow6));
                        long readLong = cursor.readLong(columnIndexOrThrow7);
                        long readLong2 = cursor.readLong(columnIndexOrThrow8);
                        long readLong3 = cursor.readLong(columnIndexOrThrow9);
                        int readLong4 = (int) cursor.readLong(columnIndexOrThrow10);
                        BackoffPolicy backoffPolicy = WorkConverters.toBackoffPolicy((int) cursor.readLong(columnIndexOrThrow11));
                        long readLong5 = cursor.readLong(columnIndexOrThrow12);
                        long readLong6 = cursor.readLong(columnIndexOrThrow13);
                        long readLong7 = cursor.readLong(columnIndexOrThrow14);
                        long readLong8 = cursor.readLong(columnIndexOrThrow15);
                        // Flag columns are stored as integers: any nonzero value becomes true and
                        // 0 becomes false.
                        boolean z = ((int) cursor.readLong(columnIndexOrThrow16)) != 0;
                        OutOfQuotaPolicy outOfQuotaPolicy = WorkConverters.toOutOfQuotaPolicy((int) cursor.readLong(columnIndexOrThrow17));
                        int readLong9 = (int) cursor.readLong(columnIndexOrThrow18);
                        int readLong10 = (int) cursor.readLong(columnIndexOrThrow19);
                        long readLong11 = cursor.readLong(columnIndexOrThrow20);
                        int readLong12 = (int) cursor.readLong(columnIndexOrThrow21);
                        int readLong13 = (int) cursor.readLong(columnIndexOrThrow22);
                        // trace_tag is the only nullable text column here; when readFlag is true
                        // it becomes null.
                        String name4 = cursor.readFlag(columnIndexOrThrow23) ? null : cursor.readName(columnIndexOrThrow23);
                        // backoff_on_system_interruptions stays a nullable Integer here. It is
                        // turned into a Boolean at construction, where null is kept as null,
                        // nonzero becomes true and 0 becomes false.
                        Integer valueOf = cursor.readFlag(columnIndexOrThrow24) ? null : (int) cursor.readLong(columnIndexOrThrow24);
                        NetworkType networkType = WorkConverters.toNetworkType((int) cursor.readLong(columnIndexOrThrow25));
                        // required_network_request is stored as bytes and decoded by
                        // WorkConverters.toNetworkRequest.
                        NetworkRequest networkRequest = WorkConverters.toNetworkRequest(cursor.readBytes(columnIndexOrThrow26));
                        // Starts false and is set true only when requires_storage_not_low is
                        // nonzero, which gives the same result as the other flag reads.
                        boolean z2 = false;
                        boolean z3 = ((int) cursor.readLong(columnIndexOrThrow27)) != 0;
                        boolean z4 = ((int) cursor.readLong(columnIndexOrThrow28)) != 0;
                        boolean z5 = ((int) cursor.readLong(columnIndexOrThrow29)) != 0;
                        if (((int) cursor.readLong(columnIndexOrThrow30)) != 0) {
                            z2 = true;
                        }
                        // The network, charging, idle, battery and storage flags, the two trigger
                        // delays and the decoded content_uri_triggers set are grouped into one
                        // EventLogger. It is passed between flex_duration and run_attempt_count,
                        // so the WorkSpecRecord argument order differs from the column order.
                        list.add(new WorkSpecRecord(name, state, name2, name3, fromBytes, fromBytes2, readLong, readLong2, readLong3, new EventLogger(networkRequest, networkType, z3, z4, z5, z2, cursor.readLong(columnIndexOrThrow31), cursor.readLong(columnIndexOrThrow32), WorkConverters.toTriggerSet(cursor.readBytes(columnIndexOrThrow33))), readLong4, backoffPolicy, readLong5, readLong6, readLong7, readLong8, z, outOfQuotaPolicy, readLong9, readLong10, readLong11, readLong12, readLong13, name4, valueOf != null ? Boolean.valueOf(valueOf.intValue() != 0) : null));
                    }
                    return list;
                } finally {
                    // As in the other query branches, the cursor is closed on both normal return
                    // and exception.
                    cursor.close();
                }
            }
        }
    }
}
