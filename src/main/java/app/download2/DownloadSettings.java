/*
 * Stores download preferences in one private SharedPreferences file named download_settings: the
 * parallel download count, the offline-or-file mode, the auto-delete and franchise-folder flags,
 * the chosen folder URI, and a list of downloaded-file records kept as one JSON array string.
 * Simple values are written with apply. The file list goes through getFiles and saveFiles, which
 * convert FileEntry objects to and from JSON, and saveFiles uses commit so callers learn whether
 * the write succeeded. The two synchronized instance methods, reached through INSTANCE, read the
 * list, modify it and write it back.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import io.lift.app.cast.WholeFileDownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadSettings {
    /**
     * Shared instance whose monitor serializes the two synchronized list edits below; the static
     * accessors take no lock.
     */
    public static final DownloadSettings INSTANCE = new DownloadSettings();

    private static final String KEY_MODE = "file_mode";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_FILES = "files";
    private static final String KEY_AUTO_DELETE = "auto_delete";
    private static final String KEY_FRANCHISE_FOLDER = "franchise_folder";
    private static final String KEY_PARALLEL_DOWNLOADS = "parallel_downloads";

    /**
     * Allowed parallel download counts; the settings dialog lists them in this order and maps the
     * picked index back through this list.
     */
    public static final List parallelChoices = Arrays.asList(new Integer[]{1, 2, 3, 5, 7, 10});

    public static int getParallelDownloads(Context c) {
        // Mode 0 is Context.MODE_PRIVATE. Falls back to 2 when nothing has been stored yet; the
        // stored value is not checked against parallelChoices here.
        return c.getApplicationContext().getSharedPreferences("download_settings", 0).getInt(KEY_PARALLEL_DOWNLOADS, 2);
    }

    public static void setParallelDownloads(Context c, int selected) {
        // Only values in parallelChoices are accepted, so 4 throws IllegalArgumentException while
        // 5 is stored.
        if (!parallelChoices.contains(Integer.valueOf(selected))) throw new IllegalArgumentException("Failed requirement.".toString());
        c.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putInt(KEY_PARALLEL_DOWNLOADS, selected).apply();
    }

    public static boolean isFileMode(Context c) {
        // false, the default, is the offline mode; the mode dialog maps its item 1 to true.
        return c.getApplicationContext().getSharedPreferences("download_settings", 0).getBoolean(KEY_MODE, false);
    }

    public static void setFileMode(Context c, boolean file) {
        c.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putBoolean(KEY_MODE, file).apply();
    }

    public static boolean isAutoDelete(Activity c) {
        return c.getApplicationContext().getSharedPreferences("download_settings", 0).getBoolean(KEY_AUTO_DELETE, false);
    }

    public static Uri getFolder(Context c) {
        SharedPreferences p = c.getApplicationContext().getSharedPreferences("download_settings", 0);
        String s = p.getString(KEY_FOLDER, null);
        // Returns null when no folder has been chosen; the mode dialog's listener tests for that.
        if (s != null) return Uri.parse(s);
        return null;
    }

    public static void setFolder(Activity c, Uri uri) {
        c.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putString(KEY_FOLDER, uri.toString()).apply();
    }

    public static boolean isFranchiseFolder(Context c) {
        return c.getApplicationContext().getSharedPreferences("download_settings", 0).getBoolean(KEY_FRANCHISE_FOLDER, false);
    }

    public static List getFiles(Context c) {
        try {
            // An absent key reads as an empty JSON array, giving an empty list.
            String json = c.getApplicationContext().getSharedPreferences("download_settings", 0).getString(KEY_FILES, "[]");
            JSONArray a = new JSONArray(json);
            ArrayList result = new ArrayList(a.length());
            for (int index = 0; index < a.length(); index++) {
                JSONObject j = a.getJSONObject(index);

                // uri, name and mime are read with getString, which throws when a key is missing,
                // so one incomplete record makes the whole method return an empty list. The other
                // fields use opt getters and default to an empty string or 0.
                String uri = j.getString("uri");
                String name = j.getString("name");
                String mime = j.getString("mime");
                String poster = j.optString("poster");
                long bytes = j.optLong("bytes");
                String title = j.optString("title");
                int playlist = j.optInt("playlist");
                int season = j.optInt("season");
                String episode = j.optString("episode");
                int franchiseId = j.optInt("franchiseId");
                FileEntry fileEntry = new FileEntry(uri, name, mime, poster, bytes, title, playlist, season, episode, franchiseId);
                result.add(fileEntry);
            }
            return (List) result;
        } catch (Throwable e) {
            // Unreadable stored data yields an empty list
            return Collections.emptyList();
        }
    }

    public static boolean saveFiles(Context c, List list) {
        try {
            JSONArray a = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FileEntry f = (FileEntry) it.next();
                JSONObject o = new JSONObject().put("uri", f.uri).put("name", f.name).put("mime", f.mime).put("poster", f.poster).put(
                        "bytes", f.bytes
                ).put("title", f.title).put("playlist", f.playlist).put("season", f.season).put("episode", f.episode).put(
                        "franchiseId", f.franchiseId
                );
                a.put(o);
            }
            // commit writes synchronously and returns whether it succeeded, which removeFileEntry
            // checks before deciding to restore the old list.
            return c.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putString(
                    KEY_FILES, a.toString()
            ).commit();
        } catch (Throwable e) {
            // Writing throw before the call lets the compiler see that the method ends here;
            // sneakyThrow itself always throws.
            throw sneakyThrow(e);
        }
    }

    /**
     * Keeps every entry whose uri differs from the given one, in the same order; if none match,
     * the list is saved unchanged.
     */
    public synchronized void removeFileByUri(Context context, String uri) {
        List files = getFiles(context);

        List list = new ArrayList();

        for (Object element : (Iterable) files) {
            FileEntry it = (FileEntry) element;
            if (!Objects.equals(it.uri, uri)) {
                list.add(element);
            }
        }

        saveFiles(context, list);
    }

    // Replaces any stored entry with the same uri by the given one
    public synchronized void removeFileEntry(WholeFileDownloadService service, FileEntry file) {
        // Worked case: stored [A(u1), B(u2)] and file C(u1) give [B, C], so the replacement moves
        // to the end of the list.
        List old = getFiles(service);

        ArrayList filtered = new ArrayList();
        Iterator it1 = old.iterator();

        while (it1.hasNext()) {
            FileEntry element = (FileEntry) it1.next();
            if (!Objects.equals(element.uri, file.uri)) {
                filtered.add(element);
            }
        }

        ArrayList updated = new ArrayList(filtered.size() + 1);
        updated.addAll(filtered);
        updated.add(file);
        boolean saved = saveFiles(service, updated);

        // On a failed commit, the list read at the start is written again and an
        // IllegalStateException is thrown to the caller.
        if (!saved) {
            saveFiles(service, old);
            throw new IllegalStateException("Не удалось сохранить запись о скачанном файле");
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception needs no
        // throws clause.
        throw (T) thrown;
    }
}
