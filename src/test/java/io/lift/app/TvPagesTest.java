package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.catalog3.CatalogFragment;
import app.favorites.LocalSyncRepository;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;
import app.notify.NotificationStore;
import keyboard.KeyAction;
import app.update.UiMode;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The TV shell's catalog and search pages, details, people, history, recent and the TV keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvPagesTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        // The local store is a process singleton; each test is a fresh install.
        LocalSyncRepository.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.TV.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    private NativeTvMainActivity page(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class)
                .putExtra("native_tv_main_page", name);
        return Robolectric.buildActivity(NativeTvMainActivity.class, intent).setup().get();
    }

    /** The catalog page pages through /list/categories; a filter set in the dialog is applied, saved and restored. */
    @Test
    public void catalogFilterIsAppliedSavedAndRestored() throws Exception {
        NativeTvMainActivity tv = page("CATALOG");
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(List.of("Город огней", "Тихая гавань")), root);
        CatalogFragment catalog = (CatalogFragment) tv.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Six titles answer a page of 20: the last page, so scrolling to the end asks for no second page.
        catalog.grid.scrollToPosition(catalog.gridRenderer.items.size());
        catalog.loadMoreIfNeeded();
        idle(20);
        assertEquals(1, requests("/list/categories").size());
        assertTrue(requests("/list/categories").get(0).contains("page=1"));
        // Filters: Kinopoisk from 7.0 (14 steps of 0.5), apply.
        assertTrue(catalog.filtersChip.performClick());
        idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 14; i++) assertTrue(dialog.findViewById(R.id.filter_kp_min_plus).performClick());
        assertTrue(dialog.findViewById(R.id.filter_apply).performClick());
        idle(20);
        waitFor(() -> requests("kpMin=7.0").size() == 1 && !texts(root).contains("Город огней") && texts(root).contains("Звёздный маршрут"), root);
        // A new start of the page reads the saved filter and asks with it again.
        NativeTvMainActivity again = page("CATALOG");
        View root2 = again.getWindow().getDecorView();
        waitFor(() -> requests("kpMin=7.0").size() == 2 && texts(root2).contains("Тихая гавань") && !texts(root2).contains("Город огней"), root2);
    }

    /** C4 + C11: the search page takes its query from the TV keyboard; a title opens details, an actor the person page. */
    @Test
    public void searchTypedOnTheTvKeyboardOpensTitleAndActor() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("native_search_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("actors_enabled", true).commit();
        NativeTvMainActivity tv = page("SEARCH");
        View root = tv.getWindow().getDecorView();
        type(tv, "ор");
        waitFor(() -> texts(root).containsAll(List.of("Город огней", "Мария Орлова")), root);
        assertEquals(1, requests("type=actors").size());
        click(root, "Город огней");
        Intent details = shadowOf(tv).getNextStartedActivity();
        assertEquals(NativeTvDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("native_details_content_id"));
        click(root, "Мария Орлова");
        Intent person = shadowOf(tv).getNextStartedActivity();
        assertEquals(NativeTvPeopleActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(3L, person.getLongExtra("person_id", -1));
    }

    /** F2 is off by default: the search asks for titles only. */
    @Test
    public void searchWithActorsSwitchedOffDoesNotCallActors() throws Exception {
        NativeTvMainActivity tv = page("SEARCH");
        View root = tv.getWindow().getDecorView();
        type(tv, "ор");
        waitFor(() -> texts(root).contains("Город огней"), root);
        idle(10);
        assertEquals(0, requests("type=actors").size());
        assertTrue(!texts(root).contains("Мария Орлова"));
    }

    /** A catalog poster opens the details; episode picker, favourite, subscribe, then watch starts the TV player on the picked episode. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void detailsFromCatalogPicksEpisodeAndStartsThePlayer() throws Exception {
        NativeTvMainActivity tv = page("CATALOG");
        View root = tv.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Тихая гавань"), root);
        click(root, "Тихая гавань");
        Intent open = shadowOf(tv).getNextStartedActivity();
        assertEquals("201", open.getStringExtra("native_details_content_id"));
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        View page = details.getWindow().getDecorView();
        waitFor(() -> details.currentDetails != null && texts(page).contains("Тихая гавань"), page);
        // On a 1920x1080 TV: no spinner left, the page's content in its scroll view, the title on the first screen.
        assertTrue(find(page, v -> v instanceof android.widget.ProgressBar && v.isShown()) == null && details.findViewById(R.id.tv_details_watch_button).isShown());
        int[] at = new int[2];
        details.findViewById(R.id.contentCinema).findViewById(R.id.title).getLocationOnScreen(at);
        assertTrue(at[1] + "", at[1] < page.getHeight());
        // The notification button names the nearest announced episode the seasons don't list (catalog.json: 2×2).
        assertTrue(texts(page).toString(), texts(page).contains("Сезон 2, серия 2 — 26 мая 2031"));
        // Episode picker: season 1, episode 2.
        assertTrue(details.findViewById(R.id.tv_details_next_button).performClick());
        idle(10);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(picker, "2. Шторм");
        idle(5);
        // Favourite, and the subscription (MANUAL mode) with notifications allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertTrue(details.findViewById(R.id.tv_details_favorite_button).performClick());
        waitFor(() -> texts(page).contains("В избранном"), page);
        assertTrue(details.findViewById(R.id.tv_details_notify_button).performClick());
        idle(10);
        assertTrue(new app.notify.NotificationStore(details).isSubscribed("201"));
        assertTrue(details.findViewById(R.id.tv_details_watch_button).performClick());
        Intent player = null;
        for (int i = 0; i < 100 && player == null; i++) {
            idle(1);
            player = shadowOf(details).getNextStartedActivity();
        }
        assertEquals("io.lift.app.player.tv.TvNativePlayerActivity", player.getComponent().getClassName());
        assertEquals(201, player.getIntExtra("playlist_id", -1));
        assertTrue(player.getBooleanExtra("manually_selected_episode", false));
    }

    /** An actor found by search opens the person page with the filmography from /person/<id>/franchises. */
    @Test
    public void personPageListsFilmography() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("native_search_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("actors_enabled", true).commit();
        NativeTvMainActivity tv = page("SEARCH");
        View root = tv.getWindow().getDecorView();
        type(tv, "белова");
        waitFor(() -> texts(root).contains("Анна Белова"), root);
        click(root, "Анна Белова");
        Intent open = shadowOf(tv).getNextStartedActivity();
        NativeTvPeopleActivity person = Robolectric.buildActivity(NativeTvPeopleActivity.class, open).setup().get();
        View page = person.getWindow().getDecorView();
        waitFor(() -> texts(page).containsAll(List.of("Северный ветер", "Тихая гавань")), page);
        assertTrue(requests("/person/1/franchises").size() > 0);
    }

    /** A started title makes the home History card (the history survives the home's read); it opens the watch history listing it. */
    @Test
    public void homeHistoryCardOpensTheWatchHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the details screen's watch button records before the player starts (off the main thread: Room).
        assertTrue(java.util.concurrent.CompletableFuture.supplyAsync(
                () -> LocalSyncRepository.Companion.getInstance(app).markStarted("202", "tv")).get());
        NativeTvMainActivity tv = page("HOME");
        View root = tv.getWindow().getDecorView();
        String history = app.getString(R.string.watched_overlay_title);
        waitFor(() -> find(root, v -> "history".equals(v.getTag())) != null, root);
        assertEquals(history, find(root, v -> "history".equals(v.getTag())).getContentDescription());
        assertTrue(find(root, v -> "history".equals(v.getTag())).performClick());
        Intent open = shadowOf(tv).getNextStartedActivity();
        assertEquals(NativeTvHistoryActivity.class.getName(), open.getComponent().getClassName());
        NativeTvHistoryActivity list = Robolectric.buildActivity(NativeTvHistoryActivity.class, open).setup().get();
        View page = list.getWindow().getDecorView();
        // The page counts the history against its cap and lists the title (row removal: see the report).
        waitFor(() -> texts(page).containsAll(List.of("1 из 100", "Звёздный маршрут")), page);
    }

    /**
     * A history row's delete button takes the title out of the watch history (the store's history entry
     * goes, the page empties) and leaves the same title's favourite in place.
     */
    @Test
    public void historyRowRemovalKeepsTheFavourite() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalSyncRepository store = LocalSyncRepository.defaultHelper.getFavoriteStore(app);
        assertTrue(java.util.concurrent.CompletableFuture.supplyAsync(() -> store.markStarted("202", "tv")).get());
        Intent open = new Intent(app, NativeTvDetailsActivity.class)
                .putExtra("native_details_content_id", "202").putExtra("native_details_api_base_url", stub.baseUrl());
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        View detailsPage = details.getWindow().getDecorView();
        waitFor(() -> details.currentDetails != null, detailsPage);
        assertTrue(details.findViewById(R.id.tv_details_favorite_button).performClick());
        waitFor(() -> texts(detailsPage).contains("В избранном"), detailsPage);

        NativeTvMainActivity tv = page("HOME");
        View root = tv.getWindow().getDecorView();
        waitFor(() -> find(root, v -> "history".equals(v.getTag())) != null, root);
        assertTrue(find(root, v -> "history".equals(v.getTag())).performClick());
        NativeTvHistoryActivity list = Robolectric.buildActivity(NativeTvHistoryActivity.class, shadowOf(tv).getNextStartedActivity()).setup().get();
        View page = list.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Звёздный маршрут"), page);
        assertTrue(find(page, v -> v.getId() == R.id.tvHistoryRowDeleteButton).performClick());
        waitFor(() -> !texts(page).contains("Звёздный маршрут") && texts(page).contains(app.getString(2131820897)), page);

        String history = java.util.concurrent.CompletableFuture.supplyAsync(store::exportRecentSectionIds).get();
        assertFalse(history, history.contains("202"));
        assertTrue(java.util.concurrent.CompletableFuture.supplyAsync(() -> store.hasFavoriteItem("202")).get());
    }

    /** The home Recent card opens the recent new episodes of subscribed titles (unread cleared); a row is removed. */
    @Test
    public void homeRecentCardOpensRecentReleasesAndRemovesOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.notify.NotificationStore store = new app.notify.NotificationStore(app);
        subscribedWithNewEpisode(store, "201", "Тихая гавань", 2, "1");
        NativeTvMainActivity tv = page("HOME");
        View root = tv.getWindow().getDecorView();
        String recent = app.getString(R.string.home_continue_watching);
        waitFor(() -> find(root, v -> "recent".equals(v.getTag())) != null, root);
        assertEquals(recent, find(root, v -> "recent".equals(v.getTag())).getContentDescription());
        assertTrue(find(root, v -> "recent".equals(v.getTag())).performClick());
        Intent open = shadowOf(tv).getNextStartedActivity();
        assertEquals(NativeTvRecentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stub.baseUrl(), open.getStringExtra("recent_api_base_url"));
        NativeTvRecentActivity list = Robolectric.buildActivity(NativeTvRecentActivity.class, open).setup().get();
        View page = list.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Тихая гавань"), page);
        // Shown means read: the entry's unread episodes are cleared, the episodes stay.
        assertEquals(0, store.getRecentEpisodes().getJSONObject("201").getJSONArray("unread").length());
        assertEquals(1, store.getRecentEpisodes().getJSONObject("201").getJSONArray("episodes").length());
        assertTrue(find(page, v -> v.getId() == R.id.tv_recent_item_remove).performClick());
        waitFor(() -> !texts(page).contains("Тихая гавань"), page);
        assertTrue(NotificationStore.recentUpdates(store.getRecentEpisodes(), store.getEffectiveSubscriptions()).isEmpty());
    }

    /**
     * The details of a title the API no longer knows (404), opened from the home's Recent page, show the
     * error with its reason and the focused retry, which loads the title again.
     */
    @Test
    public void detailsOfAMissingTitleShowTheErrorAndRetry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.notify.NotificationStore store = new app.notify.NotificationStore(app);
        subscribedWithNewEpisode(store, "999", "Снятый сериал", 1, "3");
        NativeTvMainActivity tv = page("HOME");
        View root = tv.getWindow().getDecorView();
        waitFor(() -> find(root, v -> "recent".equals(v.getTag())) != null, root);
        assertTrue(find(root, v -> "recent".equals(v.getTag())).performClick());
        NativeTvRecentActivity list = Robolectric.buildActivity(NativeTvRecentActivity.class, shadowOf(tv).getNextStartedActivity()).setup().get();
        View page = list.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Снятый сериал"), page);
        click(page, "Снятый сериал");
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View detailsPage = details.getWindow().getDecorView();
        View retry = details.findViewById(R.id.retryButton);
        waitFor(() -> details.findViewById(R.id.errorState).getVisibility() == View.VISIBLE && retry.isFocused(), detailsPage);
        String shown = ((TextView) details.findViewById(R.id.errorText)).getText().toString();
        String prefix = app.getString(R.string.native_tv_details_error, "");
        assertTrue(shown, shown.startsWith(prefix) && shown.length() > prefix.length());
        int asked = requests("GET /info/999").size();
        assertTrue(retry.performClick());
        assertEquals(View.GONE, details.findViewById(R.id.errorState).getVisibility());
        waitFor(() -> requests("GET /info/999").size() > asked && details.findViewById(R.id.errorState).getVisibility() == View.VISIBLE, detailsPage);
    }

    /**
     * Поиск -> an actor -> a film card of the filmography: the details opened from the card keep the page
     * the user started from, which their side menu marks.
     */
    @Test
    public void filmographyCardKeepsThePageTheUserCameFrom() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("native_search_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("actors_enabled", true).commit();
        NativeTvMainActivity tv = TvLibraryTest.tvShell(R.string.tv_menu_search);
        View root = tv.getWindow().getDecorView();
        type(tv, "орлова");
        waitFor(() -> texts(root).contains("Мария Орлова"), root);
        click(root, "Мария Орлова");
        NativeTvPeopleActivity person = Robolectric.buildActivity(NativeTvPeopleActivity.class, shadowOf(tv).getNextStartedActivity()).setup().get();
        View people = person.getWindow().getDecorView();
        waitFor(() -> texts(people).contains("Последний рейс"), people);
        click(people, "Последний рейс");
        Intent open = shadowOf(person).getNextStartedActivity();
        assertEquals("103", open.getStringExtra("native_details_content_id"));
        NativeTvDetailsActivity film = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        View menu = film.getWindow().getDecorView().findViewWithTag("tv_side_menu");
        assertTrue(find(menu, v -> v.isActivated() && film.getString(R.string.tv_menu_search).contentEquals(((TextView) v).getText())) != null);
        assertTrue(find(menu, v -> v.isActivated() && film.getString(R.string.tv_menu_catalog).contentEquals(((TextView) v).getText())) == null);
    }

    /** A manual subscription and the unread episode the new-episode worker found for it (its record in the store). */
    private static void subscribedWithNewEpisode(app.notify.NotificationStore store, String id, String title, int season,
            String episode) throws Exception {
        store.setManualSubscription(id, true, java.util.Collections.emptySet());
        org.json.JSONArray found = new org.json.JSONArray().put(new org.json.JSONObject().put("season", season).put("episode", episode));
        store.prefs.edit().putString("recent_episodes", new org.json.JSONObject().put(id, new org.json.JSONObject()
                .put("title", title).put("episodes", found).put("unread", found)
                .put("detectedAt", System.currentTimeMillis())).toString()).commit();
    }

    private void type(Activity tv, String text) {
        type(tv.findViewById(R.id.tv_search_query_input), text);
    }

    /** Opens a query field's TV keyboard, presses the keys of the text and DONE. */
    static void type(View field, String text) {
        field.performClick();
        idle(2);
        Dialog keyboard = ShadowDialog.getLatestDialog();
        View keys = keyboard.getWindow().getDecorView();
        for (char c : text.toCharArray()) click(keys, String.valueOf(c));
        View done = find(keys, v -> v.getTag() == KeyAction.DONE);
        assertTrue(done.performClick());
        idle(10);
    }

    private static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<String> requests(String part) {
        List<String> out = new ArrayList<>();
        for (String r : stub.requests) if (r.contains(part)) out.add(r);
        return out;
    }

    static void click(View root, String text) {
        View view = find(root, v -> (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())));
        // The clickable card or key holding the text.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        assertTrue(text, view.performClick());
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier condition, View root) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) idle(1);
        assertTrue(texts(root) + " " + stub.requests, condition.getAsBoolean());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view.getContentDescription() != null) out.add(view.getContentDescription().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
