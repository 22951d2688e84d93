/*
 * Single h4.l callback whose method a branches on kind and casts its argument to what that branch
 * needs. Kinds 0 and 1 rebuild NativePlayerTrackPrefs, kind 2 reads a SystemIdInfo row, kinds 3
 * and 4 update workspec, and any other kind takes an Integer for the ProfileScreen held in
 * payload. The database branches use payload as the id string and value as the integer.
 */
package app.playback;

import android.content.Context;
import app.notify.NotificationChannels;
import app.ui2.ProfileScreen;

public final class WorkSpecDbOperation implements h4.l {

    public final int kind;
    public final int value;
    public final Object payload;

    /**
     * Arguments here are value, kind, payload; the String constructor below takes text, value,
     * kind instead.
     */
    public WorkSpecDbOperation(int value, int kind, Object payload) {
        this.kind = kind;
        this.value = value;
        this.payload = payload;
    }

    public WorkSpecDbOperation(String text, int value, int kind) {
        this.kind = kind;
        this.payload = text;
        this.value = value;
    }

    @Override
    public final Object a(Object _connection) {
        // Stays null unless a branch assigns it, so kind 2 returns null when query.h0() is false.
        Object r = null;
        R3.l unit = R3.l.a;

        switch (kind) {
            case 0:
                NativePlayerTrackPrefs prefs = (NativePlayerTrackPrefs) _connection;
                i4.i_2.e(prefs, "old");
                // Kinds 0 and 1 run the same code: the payload text after q4.k.g1 becomes the
                // title unless q4.k.I0 holds for it, and in that case the old selectedAudioTitle
                // is kept.
                String string = q4.k.g1((String) payload).toString();
                if (!q4.k.I0(string)) {
                    r = string;
                }
                if (r == null) {
                    r = prefs.selectedAudioTitle;
                }
                return NativePlayerTrackPrefs.copy(prefs, (String) r, value, null, false, 12);
            case 1:
                NativePlayerTrackPrefs prefs2 = (NativePlayerTrackPrefs) _connection;
                i4.i_2.e(prefs2, "old");
                String string2 = q4.k.g1((String) payload).toString();
                if (!q4.k.I0(string2)) {
                    r = string2;
                }
                if (r == null) {
                    r = prefs2.selectedAudioTitle;
                }
                return NativePlayerTrackPrefs.copy(prefs2, (String) r, value, null, false, 12);
            case 2:
                J1.a_2 connection = (J1.a_2) _connection;
                i4.i_2.e(connection, "_connection");
                J1.c_2 query = connection.q0("SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
                try {
                    query.P(1, (String) payload);
                    query.e(2, value);
                    int workSpecIdColumn = a.a_2.A(query, "work_spec_id");
                    int generationColumn = a.a_2.A(query, "generation");
                    int systemIdColumn = a.a_2.A(query, "system_id");
                    // At most one row is turned into a b2.f_2, with generation and system_id
                    // narrowed from long to int.
                    if (query.h0()) {
                        r = new b2.f_2(query.p(workSpecIdColumn), (int) query.N(generationColumn), (int) query.N(systemIdColumn));
                    }
                } finally {
                    // Runs on every path, including when binding or reading throws.
                    query.close();
                }
                break;
            case 3:
                J1.a_2 connection2 = (J1.a_2) _connection;
                i4.i_2.e(connection2, "_connection");
                // 9223372036854775807 equals Long.MAX_VALUE; only rows whose id and
                // next_schedule_time_override_generation match the bound payload and value are
                // changed.
                J1.c_2 query2 = connection2.q0("UPDATE workspec SET next_schedule_time_override=9223372036854775807 WHERE (id=? AND next_schedule_time_override_generation=?)");
                try {
                    query2.P(1, (String) payload);
                    query2.e(2, value);
                    query2.h0();
                } finally {
                    query2.close();
                }
                return unit;
            case 4:
                J1.a_2 conn = (J1.a_2) _connection;
                i4.i_2.e(conn, "_connection");
                J1.c_2 query3 = conn.q0("UPDATE workspec SET stop_reason=? WHERE id=?");
                try {
                    // Binding follows the SQL: value fills stop_reason at index 1 and payload
                    // fills id at index 2, the reverse of kinds 2 and 3.
                    query3.e(1, value);
                    query3.P(2, (String) payload);
                    query3.h0();
                } finally {
                    query3.close();
                }
                return unit;
            default:
                int intValue = ((Integer) _connection).intValue();
                // An equal value changes nothing; otherwise the ProfileScreen in payload stores
                // the new value, shows the formatted stored value and has notification channels
                // ensured on the application context.
                if (intValue != value) {
                    ProfileScreen profileScreen = (ProfileScreen) payload;
                    profileScreen.prefs.setValue(intValue);
                    String label = ProfileScreen.formatValue(profileScreen.prefs.getValue());
                    profileScreen.valueText.setText(label);
                    T1.e_2 constraints = NotificationChannels.constraints;
                    Context applicationContext = profileScreen.context.getApplicationContext();
                    i4.i_2.d(applicationContext, "getApplicationContext(...)");
                    NotificationChannels.ensureChannels(applicationContext);
                }
                return unit;
        }
        return r;
    }
}
