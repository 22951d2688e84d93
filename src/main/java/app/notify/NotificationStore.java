/*
 * Persists release-notification settings in a private SharedPreferences file: a notification mode,
 * manual subscription ids, a minimum quality height, and two JSON blobs keyed by content id, one
 * of episode snapshots and one of recent-episode records. Methods that read or rewrite several
 * keys hold the shared static LOCK. The JSON blobs are read as fresh objects, changed in memory
 * and written back whole with apply(). Changing the quality clears both blobs, and changing the
 * mode clears the recent records. Content ids pass through normalizeContentId, and static helpers
 * parse, sort and serialize episode lists and build the newest-first recent list.
 */
package app.notify;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;





import kotlin.collections.ArraysKt;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.NoWhenBranchMatchedException;
import app.favorites.LocalSyncRepository;
import app.session.AuthSessionState;

import kotlin.collections.SetsKt;

import kotlin.sequences.SequencesKt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stores release-notification preferences, subscriptions and episode snapshots. */
public final class NotificationStore {
  /**
   * Static, so every instance of the store shares one monitor; nested synchronized calls, such as
   * setMinimumQuality calling getMinimumQuality, re-enter it without blocking.
   */
  public static final Object LOCK = new Object();
  public final Context appContext;
  public final SharedPreferences prefs;

  public NotificationStore(Context context) {
    // Keeps the application context rather than the one passed in; both the preferences and the
    // favorites store lookup use it.
    this.appContext = context.getApplicationContext();
    // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
    this.prefs = appContext.getSharedPreferences("native_release_notifications", 0);
  }

  public boolean isNotificationEnabled() {
    // Dispatches on the mode's ordinal: the first mode always notifies, the second only when at
    // least one manual subscription survives normalization, and the third never does.
    return switch (getNotificationMode().ordinal()) {
      case 0 -> true;
      case 1 -> !getManualSubscriptions().isEmpty();
      case 2 -> false;
      default -> throw new NoWhenBranchMatchedException();
    };
  }

  public boolean isSubscribed(String str) {
    // Ids that do not normalize, such as "abc" or "0", are never subscribed; " 042" is checked as
    // "42".
    String normalizeContentId = normalizeContentId(str);
    if (normalizeContentId == null) {
      return false;
    }
    return getManualSubscriptions().contains(normalizeContentId);
  }

  public int getMinimumQuality() {
    int intValue;
    synchronized (LOCK) {
      // A missing key reads as 0, meaning no minimum.
      Integer valueOf = Integer.valueOf(prefs.getInt("minimum_quality_height", 0));
      intValue = valueOf.intValue();
      // Any stored height outside the five allowed values reads as 0, so a stored 360 returns 0
      // rather than 360.
      if (intValue != 0
          && intValue != 480
          && intValue != 720
          && intValue != 1080
          && intValue != 2160) {
        valueOf = null;
      }
      if (valueOf != null) {
        intValue = valueOf.intValue();
      } else {
        intValue = 0;
      }
    }
    return intValue;
  }

  public void setMinimumQuality(int i) {
    // These are the same five heights that getMinimumQuality accepts; anything else, e.g. 600,
    // throws IllegalArgumentException and nothing is written.
    if (ArraysKt.toSet(new Integer[] {0, 480, 720, 1080, 2160}).contains(Integer.valueOf(i))) {
      synchronized (LOCK) {
        // Only a real change clears episode_snapshots and recent_episodes, since those were
        // recorded under the old quality; setting the current value again writes nothing.
        if (getMinimumQuality() != i) {
          prefs.edit()
              .putInt("minimum_quality_height", i)
              .remove("episode_snapshots")
              .remove("recent_episodes")
              .apply();
        }
      }
      return;
    }
    throw new IllegalArgumentException("Failed requirement.".toString());
  }

  public NotificationMode getNotificationMode() {
    NotificationMode mode;
    NotificationMode legacy;
    synchronized (LOCK) {
      Object obj = null;
      // The mode is stored by enum name; a missing value skips straight to the migration below.
      String string = prefs.getString("notification_mode", null);
      if (string != null) {
        Object holder;
        try {
          // valueOf throws for an unknown name, which is caught as a failure, leaving obj and mode
          // null so the migration branch runs and overwrites the bad value.
          holder = NotificationMode.valueOf(string);
        } catch (Throwable th) {
          holder = ResultKt.createFailure(th);
        }
        if (!(holder instanceof Result.Failure)) {
          obj = holder;
        }
        mode = (NotificationMode) obj;
        if (mode != null) {
          return mode;
        }
      }

      // Migrate the old boolean flag to a stored mode.
      if (prefs.getBoolean("favorites_enabled", false)) {
        legacy = NotificationMode.FAVORITES;
      } else {
        legacy = NotificationMode.MANUAL;
      }
      // Writing the derived mode and dropping the legacy flag lets later reads take the
      // stored-name path above.
      prefs
          .edit()
          .putString("notification_mode", legacy.name())
          .remove("favorites_enabled")
          .apply();
      return legacy;
    }
  }

  public void setNotificationMode(NotificationMode mode) {
    synchronized (LOCK) {
      // Computed before the edit; calling getNotificationMode here may itself migrate and write
      // first, which is fine because LOCK is re-entrant.
      boolean z = getNotificationMode() != mode;
      // The mode is written and the legacy flag removed even when nothing changed; only a real
      // change also drops recent_episodes.
      SharedPreferences.Editor edit =
          prefs.edit().putString("notification_mode", mode.name()).remove("favorites_enabled");
      if (z) {
        edit.remove("recent_episodes");
      }
      edit.apply();
    }
  }

  public Set<String> getEffectiveSubscriptions() {
    return switch (getNotificationMode().ordinal()) {
      case 0 -> {
        // Ids come from the favorites store as a JSON array. Each is normalized, and entries that
        // do not normalize are skipped. Any parse failure yields SetsKt.emptySet().
        LocalSyncRepository favoriteStore =
            LocalSyncRepository.defaultHelper.getFavoriteStore(appContext);
        kotlinx.coroutines.sync.Mutex mutex = AuthSessionState.lock;
        // Not under LOCK: this reads the favorites store, not these preferences.
        String jsonArrayString = favoriteStore.exportRecentIdsJson(AuthSessionState.pageSize);
        Object wrapFailure;
        try {
          JSONArray jSONArray = new JSONArray(jsonArrayString);
          // A LinkedHashSet keeps the array order and merges ids that normalize alike, so ["7", "
          // 07", "x"] gives {"7"}.
          LinkedHashSet<String> buildMultiset2 = new LinkedHashSet<>();
          int length = jSONArray.length();
          String optString;
          for (int index = 0; index < length; index++) {
            optString = jSONArray.optString(index);
            optString = normalizeContentId(optString);
            if (optString != null) {
              buildMultiset2.add(optString);
            }
          }
          wrapFailure = buildMultiset2;
        } catch (Throwable th) {
          wrapFailure = ResultKt.createFailure(th);
        }
        yield (Set<String>) (wrapFailure instanceof Result.Failure ? SetsKt.emptySet() : wrapFailure);
      }
      case 1 -> getManualSubscriptions();
      case 2 -> SetsKt.emptySet();
      default -> throw new NoWhenBranchMatchedException();
    };
  }

  public Set<String> getManualSubscriptions() {
    Set v1;
    synchronized (LOCK) {
      SharedPreferences prefs = this.prefs;
      Set set = SetsKt.emptySet();
      // Stored entries are normalized on read and invalid ones dropped; the result is a new set,
      // never the one SharedPreferences returned.
      Set stringSet = prefs.getStringSet("manual_subscription_ids", set);
      if (stringSet == null) {
        stringSet = set;
      }
      Set<String> set2 = stringSet;
      ArrayList arrayList = new ArrayList<>();
      Iterator<String> it = set2.iterator();
      while (it.hasNext()) {
        String normalizeContentId = normalizeContentId(it.next());
        if (normalizeContentId != null) {
          arrayList.add(normalizeContentId);
        }
      }
      v1 = CollectionsKt.toSet(arrayList);
    }
    return v1;
  }

  public void setManualSubscription(String str, boolean z, Set<PriceEntry> set) {
    // An invalid id returns without touching storage.
    String normalizeContentId = normalizeContentId(str);

    if (normalizeContentId == null) {
      return;
    }

    synchronized (LOCK) {
      Set<String> stringSet = prefs.getStringSet("manual_subscription_ids", SetsKt.emptySet());
      if (stringSet == null) {
        stringSet = SetsKt.emptySet();
      }
      // SharedPreferences forbids changing the set returned by getStringSet, so this copy is
      // edited and stored instead.
      Set set2 = CollectionsKt.toMutableSet(stringSet);
      if (z) {
        set2.add(normalizeContentId);
      } else {
        set2.remove(normalizeContentId);
      }
      SharedPreferences.Editor putStringSet =
          prefs.edit().putStringSet("manual_subscription_ids", set2);
      // Snapshots change only when subscribing; unsubscribing leaves any stored snapshot for this
      // id in place.
      if (z) {
        JSONObject episodeSnapshots = getEpisodeSnapshots();

        // With no minimum quality the given episodes become this id's baseline snapshot; with a
        // minimum set, any old snapshot for the id is removed instead.
        if (getMinimumQuality() == 0) {
          try {
            episodeSnapshots.put(normalizeContentId, toJsonArray(set));
          } catch (JSONException e) {
            // JSONException is checked; sneakyThrow lets it leave this method without being
            // declared.
            throw sneakyThrow(e);
          }
        } else {
          episodeSnapshots.remove(normalizeContentId);
        }

        putStringSet.putString("episode_snapshots", episodeSnapshots.toString());
      }

      // The subscription set and the snapshot blob go out in one apply(), so they are stored
      // together.
      putStringSet.apply();
    }
  }

  public void saveSnapshot(String str, LinkedHashSet<PriceEntry> linkedHashSet)
      throws JSONException {
    String contentId = normalizeContentId(str);
    if (contentId == null) {
      return;
    }
    synchronized (LOCK) {
      JSONObject array = getEpisodeSnapshots();
      Set set;
      // The new episodes are merged with the existing snapshot: stored {S1E1} plus new {S1E2} is
      // written as the union, filtered and sorted by toJsonArray.
      if (array.has(contentId)) {
        set = parseEpisodes(array.optJSONArray(contentId));
      } else {
        set = SetsKt.emptySet();
      }
      array.put(contentId, toJsonArray(SetsKt.plus(set, linkedHashSet)));
      // A corrupt stored blob reads as empty in getEpisodeSnapshots, so this write replaces it
      // with only this id's episodes.
      prefs.edit().putString("episode_snapshots", array.toString()).apply();
    }
  }

  public void pruneStaleContent(Set<String> set) {
    ArrayList arrayList = new ArrayList();

    // The ids to keep are normalized first; entries that do not normalize keep nothing.
    for (Object next : set) {
      String normalizeContentId = normalizeContentId((String) next);
      if (normalizeContentId != null) {
        arrayList.add(normalizeContentId);
      }
    }
    Set v1 = CollectionsKt.toSet(arrayList);

    synchronized (LOCK) {
      JSONObject episodeSnapshots = getEpisodeSnapshots();
      Iterator<String> keys = episodeSnapshots.keys();
      // The keys are copied to a list before any removal, because removing from the JSONObject
      // while walking its live key iterator would change the map under it.
      Iterator it =
          SequencesKt.toList(SequencesKt.asSequence(keys)).iterator();
      boolean recentChanged = false;
      boolean z = false;
      while (it.hasNext()) {
        String str2 = (String) it.next();
        // Stored keys are compared as they stand, so a key stored as "042" matches no normalized
        // id and is removed.
        if (!v1.contains(str2)) {
          episodeSnapshots.remove(str2);
          z = true;
        }
      }
      if (z) {
        prefs.edit().putString("episode_snapshots", episodeSnapshots.toString()).apply();
      }
      JSONObject recentEpisodes = getRecentEpisodes();
      // 2,592,000,000 ms is 30 × 24 × 3,600,000, i.e. the cutoff is 30 days before now.
      long currentTimeMillis = System.currentTimeMillis() - 2592000000L;
      Iterator<String> keys2 = recentEpisodes.keys();
      Iterator it2 =
          SequencesKt.toList(SequencesKt.asSequence(keys2)).iterator();
      while (it2.hasNext()) {
        String str3 = (String) it2.next();
        // Keep only subscribed entries detected within the last 30 days.
        if (v1.contains(str3)) {
          JSONObject entry = recentEpisodes.optJSONObject(str3);
          // A missing or non-object entry counts as detected at 0, which falls before the cutoff
          // and is removed.
          long detectedAt = 0L;
          if (entry != null) {
            detectedAt = entry.optLong("detectedAt", 0L);
          }
          if (detectedAt >= currentTimeMillis) {
            continue;
          }
        }
        // Reached for ids no longer kept and for entries older than the cutoff; e.g. one detected
        // 31 days ago is dropped even if still subscribed.
        recentEpisodes.remove(str3);
        recentChanged = true;
      }
      if (recentChanged) {
        prefs.edit().putString("recent_episodes", recentEpisodes.toString()).apply();
      }
    }
  }

  /**
   * Not synchronized itself; every caller in this class holds LOCK. A missing key parses as "{}"
   * and unparsable text yields an empty object, and each call returns a new object that callers
   * may change and write back.
   */
  public JSONObject getEpisodeSnapshots() {
    Object wrapFailure;
    try {
      String string = prefs.getString("episode_snapshots", null);
      String str = "{}";
      if (string != null) {
        str = string;
      }
      wrapFailure = new JSONObject(str);
    } catch (Throwable th) {
      wrapFailure = ResultKt.createFailure(th);
    }
    return (JSONObject)
        (wrapFailure instanceof Result.Failure ? new JSONObject() : wrapFailure);
  }

  /**
   * Same fallback as getEpisodeSnapshots, applied to the recent_episodes blob.
   */
  public JSONObject getRecentEpisodes() {
    Object wrapFailure;
    try {
      String string = prefs.getString("recent_episodes", null);
      String str = "{}";
      if (string != null) {
        str = string;
      }
      wrapFailure = new JSONObject(str);
    } catch (Throwable th) {
      wrapFailure = ResultKt.createFailure(th);
    }
    return (JSONObject)
        (wrapFailure instanceof Result.Failure ? new JSONObject() : wrapFailure);
  }

  /**
   * A null array yields SetsKt.emptySet(). Non-object entries and entries whose season is missing or not
   * positive are skipped.
   */
  public static Set<PriceEntry> parseEpisodes(JSONArray jSONArray) {
    String b1;
    if (jSONArray == null) {
      return SetsKt.emptySet();
    }
    LinkedHashSet<PriceEntry> multisetBuilder = new LinkedHashSet<>();
    int length = jSONArray.length();
    for (int i = 0; i < length; i++) {
      JSONObject optJSONObject = jSONArray.optJSONObject(i);
      if (optJSONObject != null) {
        // A missing season reads as 0 and a missing episode as "", and both fail the check below;
        // {"season":2,"episode":" 5 "} becomes (2, "5").
        int optInt = optJSONObject.optInt("season", 0);
        b1 = optJSONObject.optString("episode");
        String obj = StringsKt.trim((CharSequence) ((CharSequence) b1)).toString();
        if (optInt > 0 && !StringsKt.isBlank(obj)) {
          multisetBuilder.add(new PriceEntry(optInt, obj));
        }
      }
    }
    return multisetBuilder;
  }

  /**
   * Ids are normalized and duplicates dropped in first-seen order; a record is returned only if
   * its detectedAt is within the last 30 days and it has at least one valid episode.
   */
  public static List<RecentRelease> recentUpdates(JSONObject jSONObject, Set<String> set) {
    long currentTimeMillis = System.currentTimeMillis() - 2592000000L;
    ArrayList arrayList = new ArrayList();

    for (String str : set) {
      String normalizeContentId = normalizeContentId(str);
      if (normalizeContentId != null) {
        arrayList.add(normalizeContentId);
      }
    }
    Iterable iterableM0 = CollectionsKt.distinct(arrayList);

    ArrayList arrayList2 = new ArrayList();

    for (Object obj : iterableM0) {
      String str = (String) obj;
      JSONObject optJSONObject = jSONObject.optJSONObject(str);
      RecentRelease formatAndroidStats =
          null;
      if (optJSONObject != null) {
        // A missing detectedAt reads as 0, which falls before the cutoff, so the record is left
        // out.
        long optLong = optJSONObject.optLong("detectedAt");
        Set episodes = parseEpisodes(optJSONObject.optJSONArray("episodes"));
        if (optLong >= currentTimeMillis && !episodes.isEmpty()) {
          String optString = optJSONObject.optString("title");
          formatAndroidStats =
              new RecentRelease(str, optString, episodes, optLong);
        }
      }

      if (formatAndroidStats != null) {
        arrayList2.add(formatAndroidStats);
      }
    }

    // Newest detection first.
    return CollectionsKt.sortedWith(arrayList2, (a, b) -> Long.compare(((RecentRelease) b).detectedAt, ((RecentRelease) a).detectedAt));
  }

  /**
   * Keeps only entries with a positive season and a non-blank episode, the same rule parseEpisodes
   * applies when reading back.
   */
  public static JSONArray toJsonArray(Set<PriceEntry> episodes) throws JSONException {
    JSONArray array = new JSONArray();

    ArrayList<PriceEntry> valid = new ArrayList<>();
    for (PriceEntry ep : episodes) {
      if (ep.season > 0 && !StringsKt.isBlank(ep.episode)) {
        valid.add(ep);
      }
    }

    List<PriceEntry> sorted =
        CollectionsKt.sortedWith(
            valid,
            // By season, then by the episode's number (a label that is no number sorts last), then
            // by the label itself.
            (left, right) -> {
              // Example within season 1: "10", "2", "x", "1.5" sort as "1.5", "2", "10", "x"; "2"
              // and "2.0" tie numerically and then fall back to text order, "2" first.
              int result = Integer.compare(left.season, right.season);
              if (result != 0) return result;
              Double leftNumber = StringsKt.toDoubleOrNull(left.episode);
              Double rightNumber = StringsKt.toDoubleOrNull(right.episode);
              result = Double.compare(leftNumber != null ? leftNumber : Double.MAX_VALUE,
                  rightNumber != null ? rightNumber : Double.MAX_VALUE);
              return result != 0 ? result : left.episode.compareTo(right.episode);
            });

    for (PriceEntry ep : sorted) {
      // Writes the same season and episode keys that parseEpisodes reads back.
      array.put(new JSONObject().put("season", ep.season).put("episode", ep.episode));
    }

    return array;
  }

  public static Set<PriceEntry> episodesFromObject(JSONObject jSONObject) {
    // "unread" takes precedence whenever the key exists. If its value is not an array,
    // optJSONArray returns null and parseEpisodes yields SetsKt.emptySet().
    JSONArray array =
        jSONObject.has("unread") ? jSONObject.optJSONArray("unread") : jSONObject.optJSONArray("episodes");

    return parseEpisodes(array);
  }

  public static String normalizeContentId(String id) {
    String trimmed = StringsKt.trim((CharSequence) ((CharSequence) id)).toString();

    // Parses the trimmed text as an Int: " 0042 " gives "42", while "0", "-3", "4.5" and values
    // beyond the Int range give null.
    Integer parsed = StringsKt.toIntOrNull(trimmed);
    if (parsed == null) {
      return null;
    }

    if (parsed.intValue() > 0) {
      // Returning parsed.toString() gives one canonical text per id, so ids stored and compared
      // across this class match.
      return parsed.toString();
    }
    return null;
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the exception is thrown unchanged; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
