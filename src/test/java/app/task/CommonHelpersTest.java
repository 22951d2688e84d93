package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.catalog2.NativeDetailsEpisode;
import app.lift.util.AppHelpers;
import app.storage.StorageCursor;
import app.torrent.TorrentPlaybackUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers: hash and text outlines, JSON readers, Result failures, column lookup. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    @Test
    public void hashStepsFollowTheDataClassFormula() {
        int h = "a".hashCode() * 31;
        assertEquals((h + "b".hashCode()) * 31, HashUtils.mixString("b", h, 31));
        assertEquals((h + Long.hashCode(7L)) * 31, HashUtils.combineLong(7L, h, 31));
        assertEquals((h + Boolean.hashCode(true)) * 31, HashUtils.combineBoolean(h, 31, true));
        assertEquals(h * 31, HashUtils.combineString(null, h, 31));
        assertEquals("X(a=1)", HashUtils.appendAndBuild(new StringBuilder("X(a="), 1, ")"));
        assertEquals("last:5:2:3", HashUtils.keyBuilder("last:", 5, ":", 2, ":").append(3).toString());
        assertEquals("q1_720", HashUtils.buildKey(1, 720, "q", "_"));
    }

    @Test
    public void jsonReadersTakeTheFirstUsableKey() throws Exception {
        JSONObject item = new JSONObject().put("title", " ").put("name", " Фильм ").put("kp", "7.5")
                .put("genres", "драма, комедия,драма");
        assertEquals("Фильм", AppHelpers.optFirstString(item, "title", "name"));
        assertEquals(7.5, AppHelpers.optDouble(item, "kp_rating", "kp"), 0.0);
        assertEquals(Arrays.asList("драма", "комедия"), AppHelpers.optStringList(item, "genre", "genres"));
        List<NativeDetailsEpisode> episodes = AppHelpers.parseEpisodes(new JSONArray("[\"10\",\"2\",{\"episode\":\"1\",\"blocked\":true}]"));
        assertEquals("2", episodes.get(0).episode);
        assertEquals("10", episodes.get(1).episode);
    }

    @Test
    public void failuresAndComparisons() {
        Object failure = AppHelpers.wrapFailure(new IllegalStateException("x"));
        try {
            AppHelpers.throwIfFailure(failure);
            throw new AssertionError("no throw");
        } catch (IllegalStateException expected) {
            assertEquals("x", expected.getMessage());
        }
        assertTrue(TorrentPlaybackUtils.compareNullable(null, 1) < 0);
        assertEquals(2, TorrentPlaybackUtils.getColumnIndexOrThrow(new Columns("id", "name", "`state`"), "state"));
    }

    /** A statement whose columns are the given names. */
    private static final class Columns implements StorageCursor {
        private final String[] names;

        Columns(String... names) {
            this.names = names;
        }

        @Override public int count() { return names.length; }
        @Override public String readKey(int i) { return names[i]; }
        @Override public boolean isEmpty() { return false; }
        @Override public byte[] readBytes(int i) { return null; }
        @Override public void clearEntry(int i) { }
        @Override public void writeBytes(int i, byte[] value) { }
        @Override public void writeLong(int i, long value) { }
        @Override public void writeString(int i, String value) { }
        @Override public boolean readFlag(int i) { return false; }
        @Override public long readLong(int i) { return 0; }
        @Override public String readName(int i) { return null; }
        @Override public void flush() { }
        @Override public void reset() { }
        @Override public void close() { }
    }
}
