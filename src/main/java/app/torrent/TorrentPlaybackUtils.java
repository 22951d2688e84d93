package app.torrent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecKt;

import app.storage.StorageCursor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.io.ByteStreamsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Static helpers of the torrent and details screens, and the library calls that R8 had merged in
 * with them (Room's column lookup, compareValues, readBytes, toRequestBody, generationalId).
 */
public final class TorrentPlaybackUtils {

    private TorrentPlaybackUtils() {
    }

    // ---- library members ----

    /**
     * Room's SQLiteStatementUtil.getColumnIndexOrThrow over the app's statement: the column named
     * {@code name}, else "`name`", else a column whose name ends in ".name" or ".`name`".
     */
    public static int getColumnIndexOrThrow(StorageCursor cursor, String name) {
        int index = columnIndexOf(cursor, name);
        if (index >= 0) {
            return index;
        }
        int count = cursor.count();
        List<String> available = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            available.add(cursor.readKey(i));
        }
        throw new IllegalArgumentException("Column '" + name + "' does not exist. Available columns: ["
                + String.join(", ", available) + ']');
    }

    private static int columnIndexOf(StorageCursor cursor, String name) {
        int count = cursor.count();
        for (int i = 0; i < count; i++) {
            if (name.equals(cursor.readKey(i))) {
                return i;
            }
        }
        String quoted = '`' + name + '`';
        for (int i = 0; i < count; i++) {
            if (quoted.equals(cursor.readKey(i))) {
                return i;
            }
        }
        for (int i = 0; i < count; i++) {
            String column = cursor.readKey(i);
            if (column != null && (column.endsWith('.' + name) || column.endsWith('.' + quoted))) {
                return i;
            }
        }
        return -1;
    }

    /** kotlin.comparisons.compareValues: nulls first, else natural order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compareNullable(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    public static int compareLongs(long a, long b) {
        return ComparisonsKt.compareValues(Long.valueOf(a), Long.valueOf(b));
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        return ByteStreamsKt.readBytes(input);
    }

    public static RequestBody toRequestBody(String content, MediaType contentType) {
        return RequestBody.Companion.create(content, contentType);
    }

    public static WorkGenerationalId toInfo(WorkSpec workSpec) {
        return WorkSpecKt.generationalId(workSpec);
    }

    // ---- app members ----

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** White text of the details screen at {@code sizeSp}. */
    public static TextView createTextView(Context context, String text, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        return view;
    }

    /** The rounded dark-blue backdrop that a card's poster is clipped to (as in the actor cards). */
    public static Drawable createButtonBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(20, 38, 65));
        drawable.setCornerRadius(dpToPx(context, 12));
        return drawable;
    }

    /** The quality label that a torrent launch put on the player intent; null when there is none. */
    public static String getQualityFromIntent(Intent intent) {
        String quality = intent.getStringExtra("torrent_quality");
        return quality == null || quality.trim().isEmpty() ? null : quality;
    }

    /**
     * True when url lies under the server's base URL: same scheme, host and port, and the base
     * path as a whole-segment prefix. Credentials go only to such URLs.
     */
    public static boolean isUrlForServer(String url, app.nordavio.ServerEntry server) {
        okhttp3.HttpUrl target = okhttp3.HttpUrl.parse(url);
        okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(server.url);
        if (target == null || base == null) {
            return false;
        }
        String basePath = base.encodedPath().endsWith("/") ? base.encodedPath() : base.encodedPath() + "/";
        return target.scheme().equals(base.scheme()) && target.host().equalsIgnoreCase(base.host())
                && target.port() == base.port() && (target.encodedPath() + "/").startsWith(basePath);
    }
}
