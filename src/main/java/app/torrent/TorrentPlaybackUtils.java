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

    /**
     * True when url can be a torrent stream for the player: an http(s) URL without credentials in
     * it. A stream of a NordaVio server (serverId given) may lie on any host, and
     * createServerConnection checks it against that server; without a server the stream comes
     * from the local plugin engine, so only a loopback host is accepted.
     */
    public static boolean isTorrentPlayUrl(String url, String serverId) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        if (parsed == null || !parsed.username().isEmpty() || !parsed.password().isEmpty()) {
            return false;
        }
        if (serverId != null) {
            return true;
        }
        String host = parsed.host();
        return host.equals("127.0.0.1") || host.equals("localhost") || host.equals("::1");
    }

    /**
     * The player's data-source factory for a torrent stream. With a server id, the stored NordaVio
     * server of that id streams it (basic auth goes only to that server's URLs); without one, the
     * local plugin engine serves it over plain HTTP, with the session token as a bearer token.
     */
    public static androidx.media3.datasource.DataSource.Factory createServerConnection(Context activity,
            String torrentServerId, String uri, String torrentSessionToken) {
        if (!isTorrentPlayUrl(uri, torrentServerId)) {
            throw new IllegalArgumentException("Unexpected torrent stream URL");
        }
        if (torrentServerId != null) {
            app.nordavio.ServerEntry server = null;
            for (app.nordavio.ServerEntry entry : new app.nordavio.ServerStore(activity).loadServers().servers) {
                if (entry.id.equals(torrentServerId)) {
                    server = entry;
                    break;
                }
            }
            if (server == null || !isUrlForServer(uri, server)) {
                throw new IllegalStateException("NordaVio server " + torrentServerId + " is not configured for this stream");
            }
            app.nordavio.ServerEntry streamServer = server;
            return () -> new app.nordavio.NordaVioDataSource(streamServer);
        }
        androidx.media3.datasource.DefaultHttpDataSource.Factory factory = new androidx.media3.datasource.DefaultHttpDataSource.Factory()
                .setUserAgent(androidx.media3.common.util.Util.getUserAgent(activity, "Lift"))
                .setAllowCrossProtocolRedirects(false);
        if (torrentSessionToken != null && !torrentSessionToken.trim().isEmpty()) {
            java.util.Map<String, String> headers = new java.util.HashMap<>();
            headers.put("Authorization", "Bearer " + torrentSessionToken);
            factory.setDefaultRequestProperties(headers);
        }
        return factory;
    }

    /**
     * A single-choice list popup under anchorView, opened on selectedIndex for D-pad focus; picking
     * a row closes it and passes the row's index (an Integer) to callback.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void showQualityPicker(android.app.Activity activity, List labels, int selectedIndex,
            android.view.View anchorView, kotlin.jvm.functions.Function1 callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        android.widget.ListPopupWindow popup = new android.widget.ListPopupWindow(activity);
        popup.setAdapter(new android.widget.ArrayAdapter<Object>(activity,
                android.R.layout.simple_list_item_single_choice, new ArrayList<Object>(labels)));
        popup.setAnchorView(anchorView);
        popup.setWidth(Math.max(anchorView.getWidth(), dpToPx(activity, 240)));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            callback.invoke(Integer.valueOf(position));
        });
        popup.show();
        android.widget.ListView list = popup.getListView();
        if (list != null && selectedIndex >= 0 && selectedIndex < labels.size()) {
            list.setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(selectedIndex, true);
            list.setSelection(selectedIndex);
            list.requestFocus();
        }
    }

    /**
     * The actor dialog's type and sort pickers: a titled single-choice list of (label, key) pairs
     * with the entry whose key is selectedKey checked; picking one closes it and passes that Pair
     * to onSelect.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void showOptionsDialog(android.app.Activity activity, String title, List options, String selectedKey,
            kotlin.jvm.functions.Function1 onSelect) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<String> labels = new ArrayList<>(options.size());
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            kotlin.Pair option = (kotlin.Pair) options.get(i);
            labels.add(String.valueOf(option.getFirst()));
            if (checked < 0 && java.util.Objects.equals(option.getSecond(), selectedKey)) {
                checked = i;
            }
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> {
                    dialog.dismiss();
                    onSelect.invoke(options.get(which));
                })
                .show();
    }
}
