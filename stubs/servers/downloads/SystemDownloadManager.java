package downloads;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the platform's download service behind DownloadManager (Robolectric's own only records requests, counts
 * ids from 0 and its cursor cannot answer isNull): a request is a row (ids from 1, as the provider's row ids); a thread
 * fetches its URI with its headers into its destination file, the row going PENDING, RUNNING, then SUCCESSFUL or
 * FAILED with the HTTP status as reason. query answers the id and status filters with the columns the app reads.
 * Use: {@code @Config(shadows = SystemDownloadManager.class)}.
 */
@Implements(DownloadManager.class)
public class SystemDownloadManager {
    private static final Map<Long, long[]> rows = new ConcurrentSkipListMap<>(); // id -> status, reason, bytes, total
    private static long lastId;

    @Implementation
    protected long enqueue(DownloadManager.Request request) throws Exception {
        Uri uri = (Uri) field(request, "mUri");
        Uri destination = (Uri) field(request, "mDestinationUri");
        @SuppressWarnings("unchecked")
        List<Pair<String, String>> headers = (List<Pair<String, String>>) field(request, "mRequestHeaders");
        long id;
        synchronized (rows) {
            id = ++lastId;
            rows.put(id, new long[]{DownloadManager.STATUS_PENDING, 0, 0, -1});
        }
        Thread fetch = new Thread(() -> {
            long[] row = rows.get(id);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                for (Pair<String, String> header : headers) connection.setRequestProperty(header.first, header.second);
                row[0] = DownloadManager.STATUS_RUNNING;
                if (connection.getResponseCode() / 100 != 2) {
                    row[1] = connection.getResponseCode();
                    row[0] = DownloadManager.STATUS_FAILED;
                    return;
                }
                row[3] = connection.getContentLengthLong();
                File file = new File(destination.getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) >= 0; row[2] += n) out.write(buffer, 0, n);
                }
                row[0] = DownloadManager.STATUS_SUCCESSFUL;
            } catch (IOException e) {
                row[1] = DownloadManager.ERROR_HTTP_DATA_ERROR;
                row[0] = DownloadManager.STATUS_FAILED;
            }
        }, "system-download-" + id);
        fetch.start();
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) throws Exception {
        long[] ids = (long[]) field(query, "mIds");
        Integer statuses = (Integer) field(query, "mStatusFlags");
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (Map.Entry<Long, long[]> entry : rows.entrySet()) {
            long[] row = entry.getValue();
            boolean idMatches = ids == null || java.util.Arrays.stream(ids).anyMatch(i -> i == entry.getKey());
            if (idMatches && (statuses == null || (statuses & row[0]) != 0)) {
                cursor.addRow(new Object[]{entry.getKey(), row[0], row[1], row[2], row[3]});
            }
        }
        return cursor;
    }

    @Implementation
    protected int remove(long... ids) {
        int removed = 0;
        for (long id : ids) if (rows.remove(id) != null) removed++;
        return removed;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
