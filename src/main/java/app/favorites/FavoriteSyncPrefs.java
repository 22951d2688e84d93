/*
 * Process-wide holder that lazily creates the LocalSyncRepository and the Room StorageDatabase,
 * and keeps a set of pending progress-delete ids in SharedPreferences. Both lazy getters lock on
 * this same object, as do the synchronized preference methods, so initialisation and preference
 * edits never run at the same time. Pending ids are stored as a string set, with a parallel JSON
 * object that maps each id to the time it was added. Adding writes to both; removing clears both;
 * reading looks only at the set.
 */
package app.favorites;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.lift.app.storage.StorageDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteSyncPrefs {

    /**
     * The only instance; every lock in this class is taken on it.
     */
    public static final FavoriteSyncPrefs INSTANCE = new FavoriteSyncPrefs();

    @NonNull
    public LocalSyncRepository getFavoriteStore(@NonNull Context context) {
        // Double-checked: the fast path skips the lock once the static field is set, and the value
        // is read again inside the lock so two racing callers do not both construct a repository.
        LocalSyncRepository repository = LocalSyncRepository.instance;
        if (repository == null) {
            synchronized (this) {
                repository = LocalSyncRepository.instance;
                if (repository == null) {
                    // The application context is used, so the long-lived singleton never holds the
                    // caller's Activity or other short-lived context.
                    repository = new LocalSyncRepository(context.getApplicationContext());
                    LocalSyncRepository.instance = repository;
                }
            }
        }
        return repository;
    }

    @NonNull
    public StorageDatabase getStorageDatabase(@NonNull Context context) {
        StorageDatabase database = StorageDatabase.instance;
        if (database == null) {
            synchronized (this) {
                database = StorageDatabase.instance;
                if (database == null) {
                    RoomDatabase.Builder<StorageDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(), StorageDatabase.class, "app_storage.db");
                    // Both migrations must be registered so existing "app_storage.db" files can be
                    // upgraded rather than failing to open.
                    builder.addMigrations(StorageDatabase.FIRST_MIGRATION, StorageDatabase.SECOND_MIGRATION);
                    builder.allowMainThreadQueries(); // the premium check (AuthSessionState.isSessionValid) reads it from click handlers and view binding
                    database = builder.build();
                    StorageDatabase.instance = database;
                }
            }
        }
        return database;
    }

    @NonNull
    public synchronized Set<Integer> getPendingProgressDeletes(@NonNull Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE);
        Set<String> serialized = prefs.getStringSet("pending_progress_deletes", Collections.emptySet());
        if (serialized == null || serialized.isEmpty()) {
            return Collections.emptySet();
        }

        // A LinkedHashSet keeps the iteration order of the stored set.
        Set<Integer> result = new LinkedHashSet<Integer>();
        for (String value : serialized) {
            Integer id;
            try {
                id = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                id = null;
            }
            if (id != null && id.intValue() > 0) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Returns false without writing for ids of 0 or below; otherwise it returns the result of
     * commit. Adding an id that is already pending keeps one entry but overwrites its time. For id
     * 42 the set gains "42" and the times object gains "42": now.
     */
    public synchronized boolean addPendingProgressDelete(
            @NonNull Context context,
            int progressId
    ) throws JSONException {
        if (progressId <= 0) {
            return false;
        }

        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE);
        Set<String> stored = prefs.getStringSet("pending_progress_deletes", Collections.emptySet());
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> serialized = new LinkedHashSet<String>(
                stored != null ? stored : Collections.<String>emptySet()
        );
        serialized.add(String.valueOf(progressId));
        JSONObject meta = readDeleteTimes(prefs);
        meta.put(String.valueOf(progressId), System.currentTimeMillis());

        // commit writes both keys in one edit, synchronously, so the set and its times are saved
        // together and the boolean reports whether the write succeeded.
        return prefs.edit()
                .putStringSet("pending_progress_deletes", serialized)
                .putString("pending_progress_delete_times", meta.toString())
                .commit();
    }

    public synchronized boolean addPendingProgressDeletes(
            @NonNull Context context,
            @NonNull ArrayList<Integer> progressIds
    ) throws JSONException {
        // An empty list counts as success and skips the write entirely.
        if (progressIds.isEmpty()) {
            return true;
        }

        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE);
        Set<String> stored = prefs.getStringSet("pending_progress_deletes", Collections.emptySet());
        Set<String> serialized = new LinkedHashSet<String>(
                stored != null ? stored : Collections.<String>emptySet()
        );
        JSONObject meta = readDeleteTimes(prefs);
        // Every id in one call shares this single timestamp.
        long now = System.currentTimeMillis();
        for (Integer progressId : progressIds) {
            // Unboxing happens here, so a null element in the list throws a NullPointerException;
            // ids of 0 or below are skipped, though the edit is still committed.
            if (progressId <= 0) {
                continue;
            }
            serialized.add(String.valueOf(progressId));
            meta.put(String.valueOf(progressId), now);
        }

        return prefs.edit()
                .putStringSet("pending_progress_deletes", serialized)
                .putString("pending_progress_delete_times", meta.toString())
                .commit();
    }

    public synchronized void removePendingProgressDelete(
            @NonNull Context context,
            int progressId
    ) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE);
        Set<String> stored = prefs.getStringSet("pending_progress_deletes", Collections.emptySet());
        Set<String> serialized = new LinkedHashSet<String>(
                stored != null ? stored : Collections.<String>emptySet()
        );
        // If the id is not pending, the method returns without touching the times JSON or
        // committing anything.
        if (!serialized.remove(String.valueOf(progressId))) {
            return;
        }

        JSONObject meta = readDeleteTimes(prefs);
        meta.remove(String.valueOf(progressId));

        // The commit result is dropped, so callers cannot tell whether the removal was saved.
        prefs.edit()
                .putStringSet("pending_progress_deletes", serialized)
                .putString("pending_progress_delete_times", meta.toString())
                .commit();
    }

    // Stored timestamps that cannot be parsed are replaced by an empty object.
    private static JSONObject readDeleteTimes(SharedPreferences prefs) {
        try {
            return new JSONObject(prefs.getString("pending_progress_delete_times", "{}"));
        } catch (Throwable e) {
            return new JSONObject();
        }
    }
}
