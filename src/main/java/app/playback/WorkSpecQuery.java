/*
 * Single h4.l callback that branches on kind and uses the long value set at construction. Kinds 0
 * and 1 copy PlaybackSettings with value in its first or second long slot, kind 2 turns a q4.g
 * match into value's text, and kind 3 reports whether a Long differs from value. Any other kind
 * reads every workspec row enqueued at or after value whose state is 2, 3 or 5 into a list of
 * b2.m_2, newest first.
 */
package app.playback;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class WorkSpecQuery implements h4.l {

    public final int kind;
    public final long value;

    /**
     * Takes value first and kind second, the reverse of the field declaration order.
     */
    public WorkSpecQuery(long l, int kind) {
        this.kind = kind;
        value = l;
    }

    @Override
    public final Object a(Object _connection) {
        // Only kind 3 and the default branch assign this; the other branches return directly.
        Object r = null;

        switch (kind) {
            case 0:
                PlaybackSettings old = (PlaybackSettings) _connection;
                i4.i_2.e(old, "old");
                // Cases 0 and 1 differ only in which of the first two long arguments receives
                // value and in the final mask; both must stay in step with PlaybackSettings.copy's
                // parameter list.
                return PlaybackSettings.copy(old, value, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217726);
            case 1:
                PlaybackSettings old2 = (PlaybackSettings) _connection;
                i4.i_2.e(old2, "old");
                return PlaybackSettings.copy(old2, 0L, value, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217725);
            case 2:
                q4.g match = (q4.g) _connection;
                i4.i_2.e(match, "match");
                // widthGroup is the result of S3.m_2.U0 for index 1 of match.a() and may be null;
                // q4.r_2.n0 then gives a nullable Integer.
                String widthGroup = (String) S3.m_2.U0(1, match.a());
                Integer width = widthGroup != null ? q4.r_2.n0(widthGroup) : null;
                // Only a positive width goes to q4.k.M0 with value's decimal text; a null, zero or
                // negative width returns the plain text, so value 42 with no usable width gives
                // "42".
                if (width != null && width.intValue() > 0) {
                    return q4.k.M0(width, String.valueOf(value));
                }
                return String.valueOf(value);
            case 3:
                // Unboxes the argument, so it must be a non-null Long; value 5 checked against 5
                // gives false, and against 6 gives true.
                r = Boolean.valueOf(((Long) _connection).longValue() != value);
                break;
            default:
                J1.a_2 connection = (J1.a_2) _connection;
                i4.i_2.e(connection, "_connection");
                // The only placeholder is last_enqueue_time, bound from value at index 1 below;
                // the state codes are fixed in the SQL.
                J1.c_2 statement = connection.q0("SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC");
                try {
                    statement.e(1, value);
                    // Each column index is fetched once by name before the loop and reused for
                    // every row, so reading a row never looks a name up again.
                    int idColumn = a.a_2.A(statement, "id");
                    int stateColumn = a.a_2.A(statement, "state");
                    int workerClassNameColumn = a.a_2.A(statement, "worker_class_name");
                    int inputMergerClassNameColumn = a.a_2.A(statement, "input_merger_class_name");
                    int inputColumn = a.a_2.A(statement, "input");
                    int outputColumn = a.a_2.A(statement, "output");
                    int initialDelayColumn = a.a_2.A(statement, "initial_delay");
                    int intervalDurationColumn = a.a_2.A(statement, "interval_duration");
                    int flexDurationColumn = a.a_2.A(statement, "flex_duration");
                    int runAttemptCountColumn = a.a_2.A(statement, "run_attempt_count");
                    int backoffPolicyColumn = a.a_2.A(statement, "backoff_policy");
                    int backoffDelayDurationColumn = a.a_2.A(statement, "backoff_delay_duration");
                    int lastEnqueueTimeColumn = a.a_2.A(statement, "last_enqueue_time");
                    int minimumRetentionDurationColumn = a.a_2.A(statement, "minimum_retention_duration");
                    int scheduleRequestedAtColumn = a.a_2.A(statement, "schedule_requested_at");
                    int runInForegroundColumn = a.a_2.A(statement, "run_in_foreground");
                    int outOfQuotaPolicyColumn = a.a_2.A(statement, "out_of_quota_policy");
                    int periodCountColumn = a.a_2.A(statement, "period_count");
                    int generationColumn = a.a_2.A(statement, "generation");
                    int nextScheduleTimeOverrideColumn = a.a_2.A(statement, "next_schedule_time_override");
                    int nextScheduleTimeOverrideGenerationColumn = a.a_2.A(statement, "next_schedule_time_override_generation");
                    int stopReasonColumn = a.a_2.A(statement, "stop_reason");
                    int traceTagColumn = a.a_2.A(statement, "trace_tag");
                    int backoffOnSystemInterruptionsColumn = a.a_2.A(statement, "backoff_on_system_interruptions");
                    int requiredNetworkTypeColumn = a.a_2.A(statement, "required_network_type");
                    int requiredNetworkRequestColumn = a.a_2.A(statement, "required_network_request");
                    int requiresChargingColumn = a.a_2.A(statement, "requires_charging");
                    int requiresDeviceIdleColumn = a.a_2.A(statement, "requires_device_idle");
                    int requiresBatteryNotLowColumn = a.a_2.A(statement, "requires_battery_not_low");
                    int requiresStorageNotLowColumn = a.a_2.A(statement, "requires_storage_not_low");
                    int triggerContentUpdateDelayColumn = a.a_2.A(statement, "trigger_content_update_delay");
                    int triggerMaxContentDelayColumn = a.a_2.A(statement, "trigger_max_content_delay");
                    int contentUriTriggersColumn = a.a_2.A(statement, "content_uri_triggers");
                    ArrayList arrayList = new ArrayList();
                    // Each pass builds one b2.m_2 from the current row; with no rows the list
                    // stays empty and is still returned, never null.
                    while (statement.h0()) {
                        String id = statement.p(idColumn);
                        // State, backoff policy, out-of-quota policy and network type are stored
                        // as integers and handed to the b_2 helpers after narrowing from long.
                        T1.G_2 state = android.support.v4.media.session.b_2.K((int) statement.N(stateColumn));
                        String workerClassName = statement.p(workerClassNameColumn);
                        String inputMergerClassName = statement.p(inputMergerClassNameColumn);
                        // The input and output byte columns are each passed to C1.L_2.z to get
                        // T1.i_2 values.
                        byte[] inputBytes = statement.B(inputColumn);
                        T1.i_2 emptyData = T1.i_2.b;
                        T1.i_2 input = C1.L_2.z(inputBytes);
                        T1.i_2 output = C1.L_2.z(statement.B(outputColumn));
                        long initialDelay = statement.N(initialDelayColumn);
                        long intervalDuration = statement.N(intervalDurationColumn);
                        long flexDuration = statement.N(flexDurationColumn);
                        int runAttemptCount = (int) statement.N(runAttemptCountColumn);
                        T1.a_2 backoffPolicy = android.support.v4.media.session.b_2.H((int) statement.N(backoffPolicyColumn));
                        long backoffDelayDuration = statement.N(backoffDelayDurationColumn);
                        long lastEnqueueTime = statement.N(lastEnqueueTimeColumn);
                        long minimumRetentionDuration = statement.N(minimumRetentionDurationColumn);
                        long scheduleRequestedAt = statement.N(scheduleRequestedAtColumn);
                        // Flag columns are read as integers, and any nonzero value counts as true.
                        boolean runInForeground = ((int) statement.N(runInForegroundColumn)) != 0;
                        T1.D_2 outOfQuotaPolicy = android.support.v4.media.session.b_2.J((int) statement.N(outOfQuotaPolicyColumn));
                        int periodCount = (int) statement.N(periodCountColumn);
                        int generation = (int) statement.N(generationColumn);
                        long nextScheduleTimeOverride = statement.N(nextScheduleTimeOverrideColumn);
                        int nextScheduleTimeOverrideGeneration = (int) statement.N(nextScheduleTimeOverrideGenerationColumn);
                        int stopReason = (int) statement.N(stopReasonColumn);
                        // traceTag is null whenever statement.b0 holds for its column; otherwise
                        // it is read as text with p.
                        String traceTag = statement.b0(traceTagColumn) ? null : statement.p(traceTagColumn);
                        T1.x_2 networkType = android.support.v4.media.session.b_2.I((int) statement.N(requiredNetworkTypeColumn));
                        c2.f_2 networkRequest = android.support.v4.media.session.b_2.t0(statement.B(requiredNetworkRequestColumn));
                        boolean requiresCharging = ((int) statement.N(requiresChargingColumn)) != 0;
                        boolean requiresDeviceIdle = ((int) statement.N(requiresDeviceIdleColumn)) != 0;
                        boolean requiresBatteryNotLow = ((int) statement.N(requiresBatteryNotLowColumn)) != 0;
                        boolean requiresStorageNotLow = ((int) statement.N(requiresStorageNotLowColumn)) != 0;
                        long triggerContentUpdateDelay = statement.N(triggerContentUpdateDelayColumn);
                        long triggerMaxContentDelay = statement.N(triggerMaxContentDelayColumn);
                        LinkedHashSet contentUriTriggers = android.support.v4.media.session.b_2.g(statement.B(contentUriTriggersColumn));
                        Integer num = null;
                        // Constraints gather the network request and type, the four requirement
                        // flags, both trigger delays and the content URI triggers, in T1.e_2's
                        // parameter order.
                        T1.e_2 constraints = new T1.e_2(networkRequest, networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                        // backoff_on_system_interruptions has three outcomes: null when b0 holds,
                        // otherwise false for 0 and true for any other value.
                        if (!statement.b0(backoffOnSystemInterruptionsColumn)) {
                            num = Integer.valueOf((int) statement.N(backoffOnSystemInterruptionsColumn));
                        }
                        // Arguments are positional and must follow b2.m_2's constructor order
                        // exactly; many are longs or ints that could be swapped without a type
                        // error.
                        arrayList.add(new b2.m_2(id, state, workerClassName, inputMergerClassName, input, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy, periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason, traceTag, num != null ? Boolean.valueOf(num.intValue() != 0) : null));
                    }
                    r = arrayList;
                } finally {
                    // Closes the statement on every path, including when a read or conversion
                    // throws mid-loop; in that case the partial list is discarded.
                    statement.close();
                }
                break;
        }

        return r;
    }
}
