package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.favorites.FavoriteSectionEntity;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.LocalSyncRepository;
import app.player.PlayerUtils;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The details page's favourite button adds a title; the mobile shell's favourites page counts and lists it; the button removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        // The app takes https bases and its two local hosts (UrlPolicy) only: the stub listens on 127.0.0.1:8080.
        stub = FreshProcess.startStub();
        // The device is online (Robolectric's default network lacks the internet capability).
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    @Test
    public void favouriteButtonAddsToTheFavouritesPageAndRemoves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent open = PlayerUtils.createDetailsIntent(app, "101", stub.baseUrl());
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class, open).setup().get();
        View page = details.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("Северный ветер"));
        Button favourite = button(page, "В избранное");
        favourite.performClick();
        waitFor(() -> !texts(page).contains("В избранное"));

        MobileMainActivity shell = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        View root = shell.getWindow().getDecorView();
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (1)"));
        find(root, "Всё избранное (1)", TextView.class).performClick();
        // The list is fetched from the API by the stored id (POST /info/batch) and counted.
        waitFor(() -> texts(root).contains("Элементов: 1") && texts(root).contains("Северный ветер"));
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("POST /info/batch")));

        favourite.performClick();
        waitFor(() -> texts(page).contains("В избранное"));
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (0)"));
        assertFalse(texts(root).contains("Всё избранное (1)"));
    }

    /** The mobile shell from the launcher, with these favourites stored (as a sync leaves them) and the given sections. */
    private static Activity startShell(String favourites, List<FavoriteSectionEntity> sections,
            List<FavoriteSectionItemEntity> items) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit().putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
        LocalSyncRepository store = LocalSyncRepository.getInstance(app);
        JSONArray list = new JSONArray(favourites);
        SyncTest.off(() -> { store.replaceFavorites(list, "test"); store.replaceSections(sections, items); return true; });
        return MobileHomeTest.startMobileShell();
    }

    private static Activity openAllFavourites(String favourites, int count) throws Exception {
        Activity shell = startShell(favourites, List.of(), List.of());
        View root = shell.getWindow().getDecorView();
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (" + count + ")"));
        find(root, "Всё избранное (" + count + ")", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Элементов: " + count));
        return shell;
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A favourite in Всё избранное opens its details page, as a history row does. */
    @Test
    public void favouriteInTheListOpensItsDetails() throws Exception {
        Activity shell = openAllFavourites("[{\"id\":\"101\",\"updatedAt\":300},{\"id\":\"102\",\"updatedAt\":200}]", 2);
        View root = shell.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Город огней"));
        find(root, "Город огней", TextView.class).performClick();
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals("102", open.getStringExtra("native_mobile_content_id"));
    }

    /** Разделы creates a section in the name dialog (an empty name is refused there) and its menu renames it. */
    @Test
    public void sectionIsCreatedAndRenamedAnEmptyNameRefused() throws Exception {
        Activity shell = startShell("[]", List.of(), List.of());
        View root = shell.getWindow().getDecorView();
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Разделы (0)"));
        find(root, "Разделы (0)", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Новый раздел"));
        find(root, "Новый раздел", TextView.class).performClick();
        View dialog = latestDialog();
        find(dialog, "Сохранить", TextView.class).performClick();
        waitFor(() -> texts(dialog).contains("Введите название раздела"));
        find(dialog, "", EditText.class).setText("Вечерние");
        find(dialog, "Сохранить", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Вечерние (0)"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        find(root, "Вечерние (0)", TextView.class).performClick();
        find(latestDialog(), "Переименовать", TextView.class).performClick();
        View rename = latestDialog();
        find(rename, "Вечерние", EditText.class).setText("Ночные");
        find(rename, "Сохранить", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Ночные (0)") && !texts(root).contains("Вечерние (0)"));
    }

    /** Удалить раздел asks first; "Удалить из избранного" deletes the section with its materials. */
    @Test
    public void sectionDeleteAsksWhetherItsMaterialsGoToo() throws Exception {
        long t = System.currentTimeMillis();
        Activity shell = startShell("[{\"id\":\"101\",\"updatedAt\":300},{\"id\":\"102\",\"updatedAt\":200},{\"id\":\"103\",\"updatedAt\":100}]",
                List.of(new FavoriteSectionEntity("evening", "Вечерние", t, t, null, "test", "synced")),
                List.of(new FavoriteSectionItemEntity("evening", "101", t, t, null, "test", "synced"),
                        new FavoriteSectionItemEntity("evening", "102", t, t, null, "test", "synced")));
        View root = shell.getWindow().getDecorView();
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Разделы (1)"));
        find(root, "Разделы (1)", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Вечерние (2)"));
        find(root, "Вечерние (2)", TextView.class).performClick();
        find(latestDialog(), "Удалить раздел", TextView.class).performClick();
        waitFor(() -> texts(latestDialog()).contains("Удалить только раздел"));
        View ask = latestDialog();
        ((View) find(ask, "Удалить из избранного", TextView.class).getParent().getParent()).performClick();
        find(ask, "Удалить раздел и материалы", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Разделы") && !texts(root).contains("Вечерние (2)") && !texts(root).contains("Загрузка…"));
        // Tapped once the section is gone from the page, while the delete's own refresh may still run: the overview stays.
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Всё избранное (1)") && texts(root).contains("Разделы (0)"));
    }

    /** "По году выхода" orders the favourites by their year, newest first. */
    @Test
    public void yearSortPutsTheNewestFirst() throws Exception {
        Activity shell = openAllFavourites("[{\"id\":\"102\",\"updatedAt\":300},{\"id\":\"101\",\"updatedAt\":200},{\"id\":\"103\",\"updatedAt\":100}]", 3);
        View root = shell.getWindow().getDecorView();
        find(root, "Элементов: 3", TextView.class).performClick();
        MobileScreensTest.pick("По году выхода");
        // Before the sort the list stands as stored: Город огней (2019), Северный ветер (2021), Последний рейс (2023).
        waitFor(() -> texts(root).indexOf("Последний рейс") >= 0
                && texts(root).indexOf("Последний рейс") < texts(root).indexOf("Северный ветер")
                && texts(root).indexOf("Северный ветер") < texts(root).indexOf("Город огней"));
    }

    /** A section's item, long-pressed, asks where it goes: Отмена leaves it; "Полностью из избранного" takes it out of the favourites and its sections. */
    @Test
    public void sectionItemLongPressRemovesItFromTheFavourites() throws Exception {
        long t = System.currentTimeMillis();
        Activity shell = startShell("[{\"id\":\"101\",\"updatedAt\":300},{\"id\":\"102\",\"updatedAt\":200}]",
                List.of(new FavoriteSectionEntity("evening", "Вечерние", t, t, null, "test", "synced")),
                List.of(new FavoriteSectionItemEntity("evening", "101", t, t, null, "test", "synced"),
                        new FavoriteSectionItemEntity("evening", "102", t, t, null, "test", "synced")));
        View root = shell.getWindow().getDecorView();
        LocalSyncRepository store = LocalSyncRepository.getInstance(RuntimeEnvironment.getApplication());
        find(root, "Избранное", View.class).performClick();
        waitFor(() -> texts(root).contains("Разделы (1)"));
        find(root, "Разделы (1)", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Вечерние (2)"));
        find(root, "Вечерние (2)", TextView.class).performClick();
        find(latestDialog(), "Открыть", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Элементов: 2") && texts(root).contains("Северный ветер"));
        find(root, "Северный ветер", TextView.class).performLongClick();
        find(latestDialog(), "Отмена", TextView.class).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(java.util.Set.of("evening"), SyncTest.off(() -> store.getSectionIdsFor("101")));

        find(root, "Северный ветер", TextView.class).performLongClick();
        View ask = latestDialog();
        ((View) find(ask, "Полностью из избранного", TextView.class).getParent().getParent()).performClick();
        find(ask, "Убрать из избранного", TextView.class).performClick();
        waitFor(() -> texts(root).contains("Элементов: 1") && !texts(root).contains("Северный ветер"));
        assertFalse(SyncTest.off(() -> store.hasFavoriteItem("101") || !store.getSectionIdsFor("101").isEmpty()));
        assertTrue(SyncTest.off(() -> store.hasFavoriteItem("102")));
    }

    static Button button(View view, String prefix) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(prefix)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, String text, Class<T> type) {
        boolean hit = view instanceof TextView ? text.contentEquals(((TextView) view).getText())
                : text.contentEquals(String.valueOf(view.getContentDescription()));
        if (hit && type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
