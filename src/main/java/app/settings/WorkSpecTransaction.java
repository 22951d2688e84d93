/*
 * Bundles many small database reads and writes, plus a few value-building steps, behind one
 * Function1 whose branch is fixed by an integer code given at construction. The one stored string
 * is bound as the only query parameter in every database branch, or is placed into a pair or a
 * settings copy in the others. invoke casts its argument to whatever the chosen branch needs,
 * opens a cursor on the connection, binds the string at position 1, maps rows into entity or
 * record objects, and closes the cursor in a finally block. Any throwable leaves invoke through
 * rethrow.
 */
package app.settings;

import app.cache.util.CollectionUtils;
import kotlin.jvm.internal.Intrinsics;
import app.core.Pair2;
import kotlin.Unit;
import app.favorites.CatalogFilterEntity;
import app.favorites.FavoriteEntity;
import app.favorites.FavoriteSectionEntity;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.PlaybackProgressEntity;
import kotlin.jvm.functions.Function1;
import app.lift.util.AppHelpers;
import app.lift.util.BackoffPolicy;
import app.lift.util.EventLogger;
import app.lift.util.NetworkType;
import app.lift.util.OutOfQuotaPolicy;
import androidx.work.Data;
import androidx.work.WorkInfo;
import app.playback.PlayerGlobalPreferences;
import app.storage.StorageConnection;
import app.storage.StorageCursor;
import app.torrent.TorrentPlaybackUtils;
import work.progress.NetworkRequest;
import work.spec.WorkSpecRecord;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Both fields are final, so an instance can be invoked repeatedly with the same code and string;
 * each call opens and closes its own cursor, and no cursor state survives between calls. The
 * argument type invoke expects depends entirely on operation, so a caller must pair each code with
 * the matching argument or the cast inside the branch throws ClassCastException.
 */
public final class WorkSpecTransaction implements Function1 {
    /**
     * Branch selector read by the switch in invoke: 0 and 3 copy preferences, 1 and 2 build a
     * pair, 21 and 24 to 28 delegate to the private helpers, the other codes up to 23 run inline
     * queries, and any value not matched by a case, negative or above 28 included, falls to the
     * default delete.
     */
    public final int operation;
    /**
     * The only data an instance carries. Database branches bind it as parameter 1 whether the SQL
     * compares it with a work spec id, a filter key, a section id, a content id, a progress key, a
     * preference key or a work name; cases 0 and 3 pass it into the settings copy, and cases 1 and
     * 2 put it first in a pair.
     */
    public final String workSpecId;

    /**
     * Nothing is validated here, so a bad code or string is only noticed when invoke runs the
     * branch that uses it.
     */
    public WorkSpecTransaction(String workSpecId, int operation) {
        this.operation = operation;
        this.workSpecId = workSpecId;
    }

    /**
     * Reads the full workspec row whose id equals the stored string and returns it as a
     * WorkSpecRecord, or null when no row matches. Column positions are looked up by name first,
     * so the SELECT * result may list its columns in any order. The constraint columns are
     * gathered into one EventLogger that the record receives in place of separate fields.
     */
    private final Object loadWorkSpec(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        // A null connection fails here, before any cursor is opened; every database branch below
        // repeats this check with the same label.
        Intrinsics.checkNotNullParameter(connection, "_connection");
        // Selecting every column lets each index below be looked up by name; id is compared
        // exactly with the bound string.
        StorageCursor cursor = connection.openCursor("SELECT * FROM workspec WHERE id=?");
        Object result;
        try {
            // Placeholders are numbered from 1, and this query has only one.
            cursor.writeString(1, workSpecId);
            // Every index is resolved before the row check, so a schema lacking any of these
            // columns makes getColumnIndexOrThrow fail even when no row would match the id.
            int idIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "id");
            int stateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "state");
            int workerClassNameIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "worker_class_name");
            int inputMergerClassNameIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "input_merger_class_name");
            int inputIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "input");
            int outputIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "output");
            int initialDelayIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "initial_delay");
            int intervalDurationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "interval_duration");
            int flexDurationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "flex_duration");
            int runAttemptCountIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "run_attempt_count");
            int backoffPolicyIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_policy");
            int backoffDelayDurationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
            int lastEnqueueTimeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "last_enqueue_time");
            int minimumRetentionDurationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
            int scheduleRequestedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "schedule_requested_at");
            int runInForegroundIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "run_in_foreground");
            int outOfQuotaPolicyIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
            int periodCountIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "period_count");
            int generationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "generation");
            int nextScheduleTimeOverrideIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
            int nextScheduleTimeOverrideGenerationIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
            int stopReasonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "stop_reason");
            int traceTagIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trace_tag");
            int backoffOnSystemInterruptionsIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
            int requiredNetworkTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "required_network_type");
            int requiredNetworkRequestIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "required_network_request");
            int requiresChargingIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_charging");
            int requiresDeviceIdleIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_device_idle");
            int requiresBatteryNotLowIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
            int requiresStorageNotLowIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
            int triggerContentUpdateDelayIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
            int triggerMaxContentDelayIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
            int contentUriTriggersIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "content_uri_triggers");
            // The code takes a true result from isEmpty as a row being present; with no row,
            // result stays null and null is returned.
            boolean hasRow = cursor.isEmpty();
            Boolean backoffOnSystemInterruptions = null;
            result = null;
            if (hasRow) {
                String id = cursor.readName(idIndex);
                // The stored state integer is read as a long, narrowed to int and handed to b_2.K,
                // whose return value is kept as the WorkState.
                WorkState workState = android.support.v4.media.session.b_2.K((int) cursor.readLong(stateIndex));
                String workerClassName = cursor.readName(workerClassNameIndex);
                String inputMergerClassName = cursor.readName(inputMergerClassNameIndex);
                byte[] inputBytes = cursor.readBytes(inputIndex);
                Data defaultInput = Data.EMPTY;
                // The raw input bytes go through CollectionUtils.toWorkData, and the output column
                // on the next line is read the same way.
                Data input = CollectionUtils.toWorkData(inputBytes);
                Data output = CollectionUtils.toWorkData(cursor.readBytes(outputIndex));
                long initialDelay = cursor.readLong(initialDelayIndex);
                long intervalDuration = cursor.readLong(intervalDurationIndex);
                long flexDuration = cursor.readLong(flexDurationIndex);
                // Integer columns are read as long and cast to int, so a stored value outside the
                // int range wraps instead of failing; for example 2147483648 becomes -2147483648.
                int runAttemptCount = (int) cursor.readLong(runAttemptCountIndex);
                BackoffPolicy backoffPolicy = android.support.v4.media.session.b_2.H((int) cursor.readLong(backoffPolicyIndex));
                long backoffDelayDuration = cursor.readLong(backoffDelayDurationIndex);
                long lastEnqueueTime = cursor.readLong(lastEnqueueTimeIndex);
                long minimumRetentionDuration = cursor.readLong(minimumRetentionDurationIndex);
                long scheduleRequestedAt = cursor.readLong(scheduleRequestedAtIndex);
                // Flag columns use 0 for false; any nonzero value, such as 1 or 2, reads as true.
                boolean runInForeground = (int) cursor.readLong(runInForegroundIndex) != 0;
                OutOfQuotaPolicy outOfQuotaPolicy = android.support.v4.media.session.b_2.J((int) cursor.readLong(outOfQuotaPolicyIndex));
                int periodCount = (int) cursor.readLong(periodCountIndex);
                // generation, the override generation and stop_reason are narrowed from long to
                // int the same way as the run attempt count.
                int generation = (int) cursor.readLong(generationIndex);
                long nextScheduleTimeOverride = cursor.readLong(nextScheduleTimeOverrideIndex);
                int nextScheduleTimeOverrideGeneration = (int) cursor.readLong(nextScheduleTimeOverrideGenerationIndex);
                int stopReason = (int) cursor.readLong(stopReasonIndex);
                // trace_tag is optional: where isFlagSet reports true for its column the tag stays
                // null instead of being read.
                String traceTag = cursor.isFlagSet(traceTagIndex) ? null : cursor.readName(traceTagIndex);
                Number number;
                // backoff_on_system_interruptions is kept as a nullable Boolean, so three outcomes
                // reach the record: null when isFlagSet is true, false for a stored 0, and true
                // for anything else, for example 1.
                if (cursor.isFlagSet(backoffOnSystemInterruptionsIndex)) {
                    number = null;
                } else {
                    number = (int) cursor.readLong(backoffOnSystemInterruptionsIndex);
                }
                if (number != null) {
                    backoffOnSystemInterruptions = number.intValue() != 0;
                    result = backoffOnSystemInterruptions;
                }
                // The network type and the network request are read from separate columns and both
                // end up in the constraints object.
                NetworkType networkType = android.support.v4.media.session.b_2.I((int) cursor.readLong(requiredNetworkTypeIndex));
                NetworkRequest networkRequest = android.support.v4.media.session.b_2.t0(cursor.readBytes(requiredNetworkRequestIndex));
                // The four requirement flags follow the same nonzero rule as run_in_foreground.
                boolean requiresCharging = (int) cursor.readLong(requiresChargingIndex) != 0;
                boolean requiresDeviceIdle = (int) cursor.readLong(requiresDeviceIdleIndex) != 0;
                boolean requiresBatteryNotLow = (int) cursor.readLong(requiresBatteryNotLowIndex) != 0;
                boolean requiresStorageNotLow = (int) cursor.readLong(requiresStorageNotLowIndex) != 0;
                long triggerContentUpdateDelay = cursor.readLong(triggerContentUpdateDelayIndex);
                long triggerMaxContentDelay = cursor.readLong(triggerMaxContentDelayIndex);
                // The content URI trigger bytes pass through b_2.g into a LinkedHashSet, which
                // keeps its elements in insertion order.
                LinkedHashSet contentUriTriggers = android.support.v4.media.session.b_2.g(cursor.readBytes(contentUriTriggersIndex));
                // Nine constraint values are bundled here, network request first, and this object
                // is what the record receives as its constraints argument.
                EventLogger constraints = new EventLogger(networkRequest, networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                // The argument order follows the column reads above, with the constraints object
                // placed after flex duration; swapping two arguments of the same type, such as two
                // long durations, would still compile but would store the wrong values.
                result = new WorkSpecRecord(id, workState, workerClassName, inputMergerClassName, input, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy, periodCount, generation, nextScheduleTimeOverride,
                        nextScheduleTimeOverrideGeneration, stopReason, traceTag, backoffOnSystemInterruptions);
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup or a read throws.
            cursor.close();
        }
        return result;
    }

    /**
     * Sets the work spec with the stored id to state 5 and fills stop_reason from its prior state,
     * then returns the change count. SQL evaluates the CASE against the row's old state, so a row
     * that was in state 1 gets stop_reason 1 and any other gets -256; for example a row in state 0
     * ends with state 5 and stop_reason -256.
     */
    private final Object markStopped(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        StorageCursor cursor = connection.openCursor("UPDATE workspec SET stop_reason = CASE WHEN state=1 THEN 1 ELSE -256 END, state=5 WHERE id=?");
        int changes;
        try {
            cursor.writeString(1, workSpecId);
            // The boolean from isEmpty is discarded here; countChanges is read from the connection
            // right after this call and before the cursor closes.
            cursor.isEmpty();
            // The count comes from the connection rather than from the cursor, and it is kept in a
            // local so that it is returned only after the finally block has closed the cursor.
            changes = AppHelpers.countChanges(connection);
        } finally {
            cursor.close();
        }
        return changes;
    }

    /**
     * Sets run_attempt_count back to 0 for the stored id and returns the change count from the
     * connection; a second call writes the same 0 again.
     */
    private final Object resetRunAttemptCount(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        StorageCursor cursor = connection.openCursor("UPDATE workspec SET run_attempt_count=0 WHERE id=?");
        int changes;
        try {
            cursor.writeString(1, workSpecId);
            cursor.isEmpty();
            changes = AppHelpers.countChanges(connection);
        } finally {
            cursor.close();
        }
        return changes;
    }

    /**
     * Adds one to period_count for the stored id. Unlike the other update helpers it reads no
     * change count and returns Unit, so a caller cannot tell from the result whether the id
     * existed. Each call increments again, so two calls turn a stored 3 into 5.
     */
    private final Object incrementPeriodCount(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        // The increment is computed by the SQL from the stored value inside one statement, with no
        // separate read and write.
        StorageCursor cursor = connection.openCursor("UPDATE workspec SET period_count=period_count+1 WHERE id=?");
        try {
            cursor.writeString(1, workSpecId);
            cursor.isEmpty();
        } finally {
            cursor.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Collects the output blob of each work spec that the dependency table lists as a prerequisite
     * of the stored id, converting each with CollectionUtils.toWorkData. The SQL has no ORDER BY,
     * so list order is whatever the database yields. A spec with no prerequisites gives an empty
     * list, not null.
     */
    private final Object getPrerequisiteOutputs(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        // IN matches each workspec row at most once, so a prerequisite listed twice in dependency
        // still adds one output, and a prerequisite id missing from workspec adds none.
        StorageCursor cursor = connection.openCursor("SELECT output FROM workspec WHERE id IN\n             (SELECT prerequisite_id FROM dependency WHERE work_spec_id=?)");
        ArrayList list;
        try {
            cursor.writeString(1, workSpecId);
            list = new ArrayList<>();
            // The loop keeps adding while isEmpty returns true; each pass reads column 0, the only
            // column selected.
            while (cursor.isEmpty()) {
                byte[] inputBytes = cursor.readBytes(0);
                Data defaultData = Data.EMPTY;
                list.add(CollectionUtils.toWorkData(inputBytes));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds one to run_attempt_count for the stored id and returns the change count;
     * resetRunAttemptCount sets the same column back to 0, so three calls after a reset leave it
     * at 3.
     */
    private final Object incrementRunAttemptCount(Object target) throws Exception {
        String workSpecId = this.workSpecId;
        StorageConnection connection = (StorageConnection) target;
        Intrinsics.checkNotNullParameter(connection, "_connection");
        // As with the period count, the addition happens inside the SQL statement rather than in
        // Java.
        StorageCursor cursor = connection.openCursor("UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?");
        int changes;
        try {
            cursor.writeString(1, workSpecId);
            cursor.isEmpty();
            changes = AppHelpers.countChanges(connection);
        } finally {
            cursor.close();
        }
        return changes;
    }

    // The operation code picks which query or copy runs against the given argument.
    @Override
    public final Object invoke(Object target) {
        // Every branch runs inside this try, so any throwable, including checked exceptions from
        // the private helpers, leaves through rethrow, although invoke declares no checked
        // exceptions.
        try {
            // Each case returns directly, so no branch falls through into the next.
            switch (operation) {
                case 0:
                    {
                        // The argument must be a PlayerGlobalPreferences. Counting after
                        // oldSettings, the stored string goes in the twelfth position, every other
                        // field argument is zero, false or null, and the final int is 134215679;
                        // case 3 differs only in the string's position and that int.
                        PlayerGlobalPreferences oldSettings = (PlayerGlobalPreferences) target;
                        Intrinsics.checkNotNullParameter(oldSettings, "old");
                        return PlayerGlobalPreferences.copy(oldSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, this.workSpecId, false,
                                false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null,
                                134215679);
                    }
                case 1:
                    {
                        // Pairs the stored string with the argument string, stored string first;
                        // case 2 builds exactly the same pair, so codes 1 and 2 give equal
                        // results.
                        String s = (String) target;
                        return new Pair2(this.workSpecId, s);
                    }
                case 2:
                    {
                        String s = (String) target;
                        return new Pair2(this.workSpecId, s);
                    }
                case 3:
                    {
                        // Same copy call as case 0, but the stored string goes in the tenth
                        // position after oldSettings and the final int is 134217215.
                        PlayerGlobalPreferences oldSettings = (PlayerGlobalPreferences) target;
                        Intrinsics.checkNotNullParameter(oldSettings, "old");
                        return PlayerGlobalPreferences.copy(oldSettings, 0L, 0L, false, false, false, false, false, 0, 0, this.workSpecId, false, null, false,
                                false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null,
                                134217215);
                    }
                case 4:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Fetches at most one catalog filter whose key equals the stored string
                        // and whose deletedAt is NULL; with LIMIT 1 and no ORDER BY, if several
                        // such rows share the key, whichever the database yields first is used.
                        StorageCursor cursor = connection.openCursor("\n        SELECT * FROM catalog_filters\n        WHERE key = ? AND deletedAt IS NULL\n        LIMIT 1\n    ");
                        Object result;
                        try {
                            cursor.writeString(1, workSpecId);
                            // As in loadWorkSpec, all indexes are resolved before the row check,
                            // so a renamed column fails even when no row has the key.
                            int keyIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "key");
                            int valueJsonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "valueJson");
                            int ownerTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                            int accountIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            // No matching row means null is returned, not an empty entity.
                            boolean hasRow = cursor.isEmpty();
                            Long deletedAt = null;
                            result = null;
                            if (hasRow) {
                                String key = cursor.readName(keyIndex);
                                String valueJson = cursor.readName(valueJsonIndex);
                                String ownerType = cursor.readName(ownerTypeIndex);
                                // accountId is the one optional text column here; key, valueJson,
                                // ownerType, source and syncState are read without a null check.
                                String accountId = cursor.isFlagSet(accountIdIndex) ? null : cursor.readName(accountIdIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                // deletedAt is read only when isFlagSet is false for its column;
                                // otherwise it keeps its initial null, which the WHERE clause
                                // makes the expected case.
                                if (!cursor.isFlagSet(deletedAtIndex)) {
                                    deletedAt = cursor.readLong(deletedAtIndex);
                                    result = deletedAt;
                                }
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                result = new CatalogFilterEntity(key, valueJson, ownerType, accountId, updatedAt, deletedAt, source, syncState);
                            }
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 5:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Lists the items of the section whose id is the stored string and whose
                        // deletedAt is NULL, newest updatedAt first; contentId ascending breaks
                        // ties, so two items with equal updatedAt always come back in the same
                        // order. A section with no such items gives an empty list.
                        StorageCursor cursor = connection.openCursor("\n        SELECT * FROM favorite_section_items\n        WHERE sectionId = ? AND deletedAt IS NULL\n        ORDER BY updatedAt DESC, contentId ASC\n    ");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            int sectionIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "sectionId");
                            int contentIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                            int createdAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "createdAt");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            list = new ArrayList<>();
                            // Each pass maps one row; the loop ends once isEmpty returns false.
                            while (cursor.isEmpty()) {
                                String sectionId = cursor.readName(sectionIdIndex);
                                String contentId = cursor.readName(contentIdIndex);
                                long createdAt = cursor.readLong(createdAtIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                // deletedAt is boxed as null when isFlagSet is true, otherwise as
                                // a Long.
                                Long deletedAt = cursor.isFlagSet(deletedAtIndex) ? null : Long.valueOf(cursor.readLong(deletedAtIndex));
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                list.add(new FavoriteSectionItemEntity(sectionId, contentId, createdAt, updatedAt, deletedAt, source, syncState));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 6:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Looks up one favorite by contentId. This query has no deletedAt
                        // condition, unlike the count in case 13, so a favorite whose deletedAt is
                        // set is still returned with that value filled in, and callers must check
                        // the field to tell the two apart.
                        StorageCursor cursor = connection.openCursor("SELECT * FROM favorites WHERE contentId = ? LIMIT 1");
                        Object result;
                        try {
                            cursor.writeString(1, workSpecId);
                            int contentIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                            int favoriteTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "favoriteType");
                            int contentTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentType");
                            int titleIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "title");
                            int posterIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "poster");
                            int yearIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "year");
                            int payloadJsonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "payloadJson");
                            int ownerTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                            int accountIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                            int addedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "addedAt");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            // No row for the contentId gives null.
                            boolean hasRow = cursor.isEmpty();
                            Long deletedAt = null;
                            result = null;
                            if (hasRow) {
                                String contentId = cursor.readName(contentIdIndex);
                                // favoriteType and the descriptive columns from contentType
                                // through year are all optional; payloadJson and ownerType are
                                // read without a null check.
                                Integer favoriteType = cursor.isFlagSet(favoriteTypeIndex) ? null : Integer.valueOf((int) cursor.readLong(favoriteTypeIndex));
                                String contentType = cursor.isFlagSet(contentTypeIndex) ? null : cursor.readName(contentTypeIndex);
                                String title = cursor.isFlagSet(titleIndex) ? null : cursor.readName(titleIndex);
                                String poster = cursor.isFlagSet(posterIndex) ? null : cursor.readName(posterIndex);
                                String year = cursor.isFlagSet(yearIndex) ? null : cursor.readName(yearIndex);
                                String payloadJson = cursor.readName(payloadJsonIndex);
                                String ownerType = cursor.readName(ownerTypeIndex);
                                String accountId = cursor.isFlagSet(accountIdIndex) ? null : cursor.readName(accountIdIndex);
                                long addedAt = cursor.readLong(addedAtIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                if (!cursor.isFlagSet(deletedAtIndex)) {
                                    deletedAt = cursor.readLong(deletedAtIndex);
                                    result = deletedAt;
                                }
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                result = new FavoriteEntity(contentId, favoriteType, contentType, title, poster, year, payloadJson, ownerType, accountId, addedAt, updatedAt, deletedAt, source, syncState);
                            }
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 7:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Deletes every catalog filter row with the stored key outright, including
                        // rows whose deletedAt is already set, and returns the change count; case
                        // 4, by contrast, ignores such rows when reading.
                        StorageCursor cursor = connection.openCursor("DELETE FROM catalog_filters WHERE key = ?");
                        int changes;
                        try {
                            cursor.writeString(1, workSpecId);
                            cursor.isEmpty();
                            changes = AppHelpers.countChanges(connection);
                        } finally {
                            cursor.close();
                        }
                        return changes;
                    }
                case 8:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Lists the section memberships of one content id whose deletedAt is NULL,
                        // ordered by sectionId so the result order is stable; the row mapping is
                        // the same as in case 5.
                        StorageCursor cursor = connection.openCursor("\n        SELECT * FROM favorite_section_items\n        WHERE contentId = ? AND deletedAt IS NULL\n        ORDER BY sectionId ASC\n    ");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            int sectionIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "sectionId");
                            int contentIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                            int createdAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "createdAt");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            list = new ArrayList<>();
                            while (cursor.isEmpty()) {
                                String sectionId = cursor.readName(sectionIdIndex);
                                String contentId = cursor.readName(contentIdIndex);
                                long createdAt = cursor.readLong(createdAtIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                Long deletedAt = cursor.isFlagSet(deletedAtIndex) ? null : Long.valueOf(cursor.readLong(deletedAtIndex));
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                list.add(new FavoriteSectionItemEntity(sectionId, contentId, createdAt, updatedAt, deletedAt, source, syncState));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 9:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Returns every playback progress row for the content id whose kind is
                        // exactly 'series' and whose deletedAt is NULL, latest update first. Rows
                        // with another kind or a NULL kind are left out, since the equality test
                        // is false or unknown for them.
                        StorageCursor cursor = connection.openCursor("\n        SELECT * FROM playback_progress\n        WHERE contentId = ?\n          AND kind = 'series'\n          AND deletedAt IS NULL\n        ORDER BY updatedAt DESC\n    ");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            int progressKeyIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "progressKey");
                            int contentIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                            int contentTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentType");
                            int kindIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "kind");
                            int seasonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "season");
                            int episodeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "episode");
                            int positionMsIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "positionMs");
                            int durationMsIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "durationMs");
                            int payloadJsonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "payloadJson");
                            int ownerTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                            int accountIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            list = new ArrayList<>();
                            while (cursor.isEmpty()) {
                                String progressKey = cursor.readName(progressKeyIndex);
                                String contentId = cursor.readName(contentIdIndex);
                                // This flag only names the isFlagSet result used on the next line.
                                boolean contentTypeMissing = cursor.isFlagSet(contentTypeIndex);
                                Long deletedAt = null;
                                String contentType = contentTypeMissing ? null : cursor.readName(contentTypeIndex);
                                String kind = cursor.isFlagSet(kindIndex) ? null : cursor.readName(kindIndex);
                                Integer season;
                                // season is a nullable Integer: null when isFlagSet is true,
                                // otherwise the long is narrowed to int.
                                if (cursor.isFlagSet(seasonIndex)) {
                                    season = null;
                                } else {
                                    season = (int) cursor.readLong(seasonIndex);
                                }
                                String episode = cursor.isFlagSet(episodeIndex) ? null : cursor.readName(episodeIndex);
                                // Position and duration are read as plain longs with no null
                                // check.
                                long positionMs = cursor.readLong(positionMsIndex);
                                long durationMs = cursor.readLong(durationMsIndex);
                                String payloadJson = cursor.readName(payloadJsonIndex);
                                String ownerType = cursor.readName(ownerTypeIndex);
                                String accountId = cursor.isFlagSet(accountIdIndex) ? null : cursor.readName(accountIdIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                if (!cursor.isFlagSet(deletedAtIndex)) {
                                    deletedAt = cursor.readLong(deletedAtIndex);
                                }
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                // Fifteen values go into the entity in the same order as the
                                // columns were looked up.
                                list.add(new PlaybackProgressEntity(progressKey, contentId, contentType, kind, season, episode, positionMs, durationMs, payloadJson, ownerType, accountId, updatedAt, deletedAt, source, syncState));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 10:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Reads one section by id with no deletedAt filter, so a section with
                        // deletedAt set is returned too, with that value in place; null comes back
                        // only when no row has the id.
                        StorageCursor cursor = connection.openCursor("SELECT * FROM favorite_sections WHERE sectionId = ? LIMIT 1");
                        Object result;
                        try {
                            cursor.writeString(1, workSpecId);
                            int sectionIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "sectionId");
                            int nameIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "name");
                            int createdAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "createdAt");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            boolean hasRow = cursor.isEmpty();
                            Long deletedAt = null;
                            result = null;
                            if (hasRow) {
                                String sectionId = cursor.readName(sectionIdIndex);
                                String name = cursor.readName(nameIndex);
                                long createdAt = cursor.readLong(createdAtIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                if (!cursor.isFlagSet(deletedAtIndex)) {
                                    deletedAt = cursor.readLong(deletedAtIndex);
                                    result = deletedAt;
                                }
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                result = new FavoriteSectionEntity(sectionId, name, createdAt, updatedAt, deletedAt, source, syncState);
                            }
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 11:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Fetches one progress row by its progressKey whose deletedAt is NULL;
                        // unlike case 9 it has no kind condition, so a row of any kind matches.
                        StorageCursor cursor = connection.openCursor("\n        SELECT * FROM playback_progress\n        WHERE progressKey = ? AND deletedAt IS NULL\n        LIMIT 1\n    ");
                        Object result;
                        try {
                            cursor.writeString(1, workSpecId);
                            int progressKeyIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "progressKey");
                            int contentIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentId");
                            int contentTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "contentType");
                            int kindIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "kind");
                            int seasonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "season");
                            int episodeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "episode");
                            int positionMsIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "positionMs");
                            int durationMsIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "durationMs");
                            int payloadJsonIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "payloadJson");
                            int ownerTypeIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "ownerType");
                            int accountIdIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "accountId");
                            int updatedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "updatedAt");
                            int deletedAtIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "deletedAt");
                            int sourceIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "source");
                            int syncStateIndex = TorrentPlaybackUtils.getColumnIndexOrThrow(cursor, "syncState");
                            boolean hasRow = cursor.isEmpty();
                            Long deletedAt = null;
                            result = null;
                            if (hasRow) {
                                String progressKey = cursor.readName(progressKeyIndex);
                                String contentId = cursor.readName(contentIdIndex);
                                // The optional columns here are the same ones case 9 treats as
                                // optional: contentType, kind, season, episode, accountId and
                                // deletedAt.
                                String contentType = cursor.isFlagSet(contentTypeIndex) ? null : cursor.readName(contentTypeIndex);
                                String kind = cursor.isFlagSet(kindIndex) ? null : cursor.readName(kindIndex);
                                Integer season = cursor.isFlagSet(seasonIndex) ? null : Integer.valueOf((int) cursor.readLong(seasonIndex));
                                String episode = cursor.isFlagSet(episodeIndex) ? null : cursor.readName(episodeIndex);
                                long positionMs = cursor.readLong(positionMsIndex);
                                long durationMs = cursor.readLong(durationMsIndex);
                                String payloadJson = cursor.readName(payloadJsonIndex);
                                String ownerType = cursor.readName(ownerTypeIndex);
                                String accountId = cursor.isFlagSet(accountIdIndex) ? null : cursor.readName(accountIdIndex);
                                long updatedAt = cursor.readLong(updatedAtIndex);
                                if (!cursor.isFlagSet(deletedAtIndex)) {
                                    deletedAt = cursor.readLong(deletedAtIndex);
                                    result = deletedAt;
                                }
                                String source = cursor.readName(sourceIndex);
                                String syncState = cursor.readName(syncStateIndex);
                                result = new PlaybackProgressEntity(progressKey, contentId, contentType, kind, season, episode, positionMs, durationMs, payloadJson, ownerType, accountId, updatedAt, deletedAt, source, syncState);
                            }
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 12:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Counts the items in the section whose deletedAt is NULL. COUNT(*) always
                        // yields exactly one row, so an empty section gets 0 from the query
                        // itself; the 0 fallback applies only when isEmpty reports no row.
                        StorageCursor cursor = connection.openCursor("\n        SELECT COUNT(*) FROM favorite_section_items\n        WHERE sectionId = ? AND deletedAt IS NULL\n    ");
                        int count;
                        try {
                            cursor.writeString(1, workSpecId);
                            // The count is narrowed from long to int.
                            count = cursor.isEmpty() ? (int) cursor.readLong(0) : 0;
                        } finally {
                            cursor.close();
                        }
                        return count;
                    }
                case 13:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Counts favorites with this contentId whose deletedAt is NULL; because
                        // case 6 ignores deletedAt, a caller can find a row there while this count
                        // is 0.
                        StorageCursor cursor = connection.openCursor("SELECT COUNT(*) FROM favorites WHERE contentId = ? AND deletedAt IS NULL");
                        int count;
                        try {
                            cursor.writeString(1, workSpecId);
                            count = cursor.isEmpty() ? (int) cursor.readLong(0) : 0;
                        } finally {
                            cursor.close();
                        }
                        return count;
                    }
                case 14:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Answers whether any work spec lists the stored id as a prerequisite. The
                        // SQL yields 1 or 0; for example two dependency rows give COUNT(*)=2, the
                        // comparison yields 1, and the result is true.
                        StorageCursor cursor = connection.openCursor("SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?");
                        boolean yes = true;
                        boolean result;
                        try {
                            cursor.writeString(1, workSpecId);
                            // The nested conditional reads: no row gives false, a stored 0 gives
                            // false, and anything else gives the true held in yes.
                            result = cursor.isEmpty() ? (int) cursor.readLong(0) == 0 ? false : yes : false;
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 15:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Lists the ids of the work specs that name the stored id as their
                        // prerequisite, in the order the database returns them; none gives an
                        // empty list.
                        StorageCursor cursor = connection.openCursor("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            list = new ArrayList<>();
                            while (cursor.isEmpty()) {
                                // Each row contributes its single column as a string.
                                list.add(cursor.readName(0));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 16:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // True when every prerequisite of the stored id is in state 2. The
                        // subquery picks ids whose state is not 2, and COUNT(*)=0 yields 1 only
                        // when no dependency of this spec points at one of them; prerequisites in
                        // states 2 and 2 give count 0, comparison 1 and true, while one in state 0
                        // gives count 1, comparison 0 and false. A spec with no dependency rows
                        // also gets true.
                        StorageCursor cursor = connection.openCursor("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
                        boolean yes = true;
                        boolean result;
                        try {
                            cursor.writeString(1, workSpecId);
                            // Same nonzero-to-true mapping as case 14, here applied to the result
                            // of the =0 comparison.
                            result = cursor.isEmpty() ? (int) cursor.readLong(0) == 0 ? false : yes : false;
                        } finally {
                            cursor.close();
                        }
                        return result;
                    }
                case 17:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Reads the long value stored under a preference key; the backticks quote
                        // the column name key in the SQL. Null comes back when no row has this key
                        // or when isFlagSet reports the row's long_value as NULL; otherwise the
                        // value is boxed as a Long.
                        StorageCursor cursor = connection.openCursor("SELECT long_value FROM Preference where `key`=?");
                        try {
                            cursor.writeString(1, workSpecId);
                            // Returning inside try still runs the finally, so the cursor is closed
                            // before the caller gets the value.
                            return cursor.isEmpty() && !cursor.isFlagSet(0) ? Long.valueOf(cursor.readLong(0)) : null;
                        } finally {
                            cursor.close();
                        }
                    }
                case 18:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Removes the SystemIdInfo rows for the stored work spec id; nothing is
                        // counted, and Unit is returned whether or not any row existed.
                        StorageCursor cursor = connection.openCursor("DELETE FROM SystemIdInfo where work_spec_id=?");
                        try {
                            cursor.writeString(1, workSpecId);
                            cursor.isEmpty();
                        } finally {
                            cursor.close();
                        }
                        return Unit.INSTANCE;
                    }
                case 19:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Lists every name that workname holds for the stored work spec id; an id
                        // with no names gives an empty list.
                        StorageCursor cursor = connection.openCursor("SELECT name FROM workname WHERE work_spec_id=?");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            list = new ArrayList<>();
                            while (cursor.isEmpty()) {
                                list.add(cursor.readName(0));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 20:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Deletes the WorkProgress rows of the stored work spec id and, like case
                        // 18, returns Unit without a count.
                        StorageCursor cursor = connection.openCursor("DELETE from WorkProgress where work_spec_id=?");
                        try {
                            cursor.writeString(1, workSpecId);
                            cursor.isEmpty();
                        } finally {
                            cursor.close();
                        }
                        return Unit.INSTANCE;
                    }
                case 21:
                    // Delegates to the full-row read, which returns a WorkSpecRecord or null.
                    return loadWorkSpec(target);
                case 22:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Reads only the state of one work spec. Null is returned when no row has
                        // the id or when isFlagSet reports the state column as NULL; otherwise the
                        // integer goes through b_2.K, as in loadWorkSpec.
                        StorageCursor cursor = connection.openCursor("SELECT state FROM workspec WHERE id=?");
                        WorkState workState;
                        try {
                            cursor.writeString(1, workSpecId);
                            boolean hasRow = cursor.isEmpty();
                            workState = null;
                            if (hasRow) {
                                Integer stateValue;
                                if (cursor.isFlagSet(0)) {
                                    stateValue = null;
                                } else {
                                    stateValue = (int) cursor.readLong(0);
                                }
                                if (stateValue != null) {
                                    workState = android.support.v4.media.session.b_2.K(stateValue);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                        return workState;
                    }
                case 23:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        // Here the stored string is a work name, not an id: the query lists the
                        // ids of work specs that carry that name and whose state is not 2, 3 or 5.
                        // With three specs of that name in states 0, 2 and 5, only the one in
                        // state 0 is returned.
                        StorageCursor cursor = connection.openCursor("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                        ArrayList list;
                        try {
                            cursor.writeString(1, workSpecId);
                            list = new ArrayList<>();
                            while (cursor.isEmpty()) {
                                list.add(cursor.readName(0));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 24:
                    // Cases 24 to 28 each pass the connection to the matching private helper,
                    // which does its own null check and closes its own cursor.
                    return markStopped(target);
                case 25:
                    return resetRunAttemptCount(target);
                case 26:
                    return incrementPeriodCount(target);
                case 27:
                    return getPrerequisiteOutputs(target);
                case 28:
                    return incrementRunAttemptCount(target);
                // Any code not matched above, negatives and values above 28 included, deletes the
                // workspec row with the stored id and returns Unit, so an unexpected code deletes
                // rather than throwing.
                default:
                    {
                        String workSpecId = this.workSpecId;
                        StorageConnection connection = (StorageConnection) target;
                        Intrinsics.checkNotNullParameter(connection, "_connection");
                        StorageCursor cursor = connection.openCursor("DELETE FROM workspec WHERE id=?");
                        try {
                            cursor.writeString(1, workSpecId);
                            cursor.isEmpty();
                        } finally {
                            cursor.close();
                        }
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable failure) {
            // rethrow is declared to return a RuntimeException only so that this line can be
            // written as a throw statement; rethrow throws before returning, so no
            // RuntimeException is ever created and the caught throwable is the one that
            // propagates.
            throw rethrow(failure);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so it cannot raise a
        // ClassCastException; at the call site T is inferred as RuntimeException, which is why
        // invoke needs no throws clause.
        throw (T) thrown;
    }
}
