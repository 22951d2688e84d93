package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.compat.ContentRepository;
import app.favorites2.CreateFavoriteLambda;
import app.favorites2.InsertFavoriteLambda;
import app.session.AuthSessionState;
import io.lift.app.FreshProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the favourites, sections, sync queue and watch progress of the library rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    private Context app;
    private LocalSyncRepository store;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        store = LocalSyncRepository.getInstance(app);
        store.setFavoriteSyncEnabled(false);
    }

    private FavoriteSectionMutationStatus create(ContentRepository repo, String title) {
        return ((FavoriteSectionMutationResult) new CreateFavoriteLambda(repo, title, null).invokeSuspend(Unit.INSTANCE)).status;
    }

    private FavoriteSectionMutationStatus rename(ContentRepository repo, String sectionId, String title) {
        return ((FavoriteSectionMutationResult) new InsertFavoriteLambda(repo, sectionId, title, null).invokeSuspend(Unit.INSTANCE)).status;
    }

    private String sectionId(String name) {
        for (FavoriteSectionSummary summary : store.getSectionSummaries()) {
            if (summary.name.equals(name)) return summary.sectionId;
        }
        return null;
    }

    /** A name is checked against the other sections only, blank or over 40 code points is refused, and the limit holds while sync is on. */
    @Test
    public void sectionNamesAreValidatedAgainstTheOtherSections() {
        ContentRepository repo = new ContentRepository(app, "tv");
        assertEquals(FavoriteSectionMutationStatus.SUCCESS, create(repo, "  Кино   на  вечер "));
        assertEquals(FavoriteSectionMutationStatus.SUCCESS, create(repo, "Мультики"));
        String kino = sectionId("Кино на вечер");
        assertEquals(FavoriteSectionMutationStatus.SUCCESS, rename(repo, kino, "КИНО НА ВЕЧЕР"));
        assertEquals(FavoriteSectionMutationStatus.DUPLICATE_NAME, rename(repo, kino, "мультики"));
        assertEquals(FavoriteSectionMutationStatus.NOT_FOUND, rename(repo, "no-such-section", "Новое"));
        assertEquals(FavoriteSectionMutationStatus.INVALID_NAME, create(repo, " \t "));
        String forty = "😀".repeat(40);
        assertEquals(FavoriteSectionMutationStatus.SUCCESS, create(repo, forty));
        assertEquals(FavoriteSectionMutationStatus.INVALID_NAME, create(repo, forty + "x"));

        assertEquals(FavoriteSectionMutationStatus.SUCCESS, create(repo, "Четвёртый"));
        assertEquals(FavoriteSectionMutationStatus.SUCCESS, create(repo, "Пятый"));
        AuthSessionState.retryCount = 5; // the section limit of an account without a premium plan
        store.setFavoriteSyncEnabled(true);
        assertEquals(FavoriteSectionMutationStatus.LIMIT_REACHED, create(repo, "Шестой"));
        assertEquals(5, store.getSectionSummaries().size());
    }

    /** The queue keeps one operation per kind and item (per section for section items): the latest action wins and goes last. */
    @Test
    public void syncQueueKeepsTheLatestOperationPerItem() {
        store.enqueueChanges(SyncKind.FAVORITES, SyncAction.ADD, Arrays.asList("1", "2"), 100L, "tv");
        store.enqueueChanges(SyncKind.WATCHED, SyncAction.ADD, Arrays.asList("1"), 150L, "tv");
        store.enqueueChanges(SyncKind.FAVORITES, SyncAction.REMOVE, Arrays.asList("1"), 200L, "tv");
        LocalSyncRepository.enqueueChange(store, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.ADD, "1", 300L, "tv", "secA", null, 0);
        LocalSyncRepository.enqueueChange(store, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.ADD, "1", 310L, "tv", "secB", null, 0);
        LocalSyncRepository.enqueueChange(store, SyncKind.FAVORITE_SECTION_ITEMS, SyncAction.REMOVE, "1", 320L, "tv", "secA", null, 0);

        List<String> queue = new ArrayList<>();
        for (UserListSyncOperation op : store.readSyncQueue()) {
            queue.add(op.kind.wireName + ":" + op.action.wireName + ":" + op.contentId + ":" + op.parentId + "@" + op.updatedAt);
        }
        assertEquals(Arrays.asList(
                SyncKind.FAVORITES.wireName + ":add:2:null@100",
                SyncKind.WATCHED.wireName + ":add:1:null@150",
                SyncKind.FAVORITES.wireName + ":remove:1:null@200",
                SyncKind.FAVORITE_SECTION_ITEMS.wireName + ":add:1:secB@310",
                SyncKind.FAVORITE_SECTION_ITEMS.wireName + ":remove:1:secA@320"), queue);
    }

    /** A snapshot entry keeps its first position and its last data; ids come from the first id field, timestamps from the first positive one. */
    @Test
    public void snapshotEntriesAreMergedByIdWithTheirFirstPositiveTimestamp() throws Exception {
        String tooLong = "9".repeat(129);
        List<IdSnapshotItem> items = LocalSyncRepository.parseItems(new JSONArray("["
                + "{\"id\":\"7\",\"updatedAt\":0,\"updated_at\":\"15\"},"
                + "8, \" 9 \", true,"
                + "{\"contentId\":\" \",\"kp_id\":\"7\",\"updatedAt\":\"x\",\"addedAt\":20,\"note\":\"last\"},"
                + "{\"id\":\"" + tooLong + "\"},"
                + "{\"uuid\":\"10\",\"updatedAt\":-5,\"added_at\":\"30\"}]"));
        List<String> ids = new ArrayList<>();
        for (IdSnapshotItem item : items) ids.add(item.id + "@" + item.updatedAt);
        assertEquals(Arrays.asList("7@20", "8@0", "9@0", "10@30"), ids);
        assertEquals("last", new JSONObject(items.get(0).payloadJson).getString("note"));
        assertNull(items.get(1).payloadJson);
    }

    /** Episode progress: the exact episode row or the title's series row of that season and episode; a stored watched flag beats the threshold. */
    @Test
    public void episodeProgressMatchesSeasonAndEpisodeAndUsesTheWatchedThreshold() throws Exception {
        store.replacePlaybackProgress("tv", new JSONObject("{"
                + "\"550\":{\"season\":2,\"episode\":\" 3 \",\"position\":92.5,\"duration\":100},"
                + "\"551\":{\"kind\":\"show\",\"season\":0,\"episode\":\"1\",\"positionMs\":47000,\"durationMs\":50000},"
                + "\"552\":{\"kind\":\"series\",\"season\":1,\"episode\":\"1\",\"positionMs\":99,\"durationMs\":100,\"watched\":false}}"));

        PlaybackDisplayProgress episode = store.getEpisodeProgress("3", 550, 2);
        assertEquals(92500L, episode.positionMs);
        assertEquals(100000L, episode.durationMs);
        assertFalse(episode.watched);
        assertNull(store.getEpisodeProgress("4", 550, 2));
        assertNull(store.getEpisodeProgress("3", 550, 1));
        assertNull(store.getMovieProgress(550));

        assertTrue(store.getMovieProgress(551).watched);
        assertNull(store.getEpisodeProgress("1", 551, 1));
        assertFalse(store.getEpisodeProgress("1", 552, 1).watched);

        PlaybackCompletion.setWatchedThresholdPercent(app, 92);
        assertTrue(store.getEpisodeProgress("3", 550, 2).watched);
        app.getSharedPreferences("lift_playback_completion_preferences", 0).edit().putInt("watched_threshold_percent", 50).commit();
        assertFalse(store.getEpisodeProgress("3", 550, 2).watched);
    }
}
