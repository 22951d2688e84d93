package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.catalog.CatalogItem;
import app.favorites.LocalSyncRepository;
import app.routes.Route;
import app.ui2.CatalogScreen;
import app.ui2.HomeScreenController;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The mobile shell's catalog, library history, profile rows and person sheet, driven from the launcher against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileScreensTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        long until = System.currentTimeMillis() + 60_000;
        while (stub == null) {
            try {
                stub = ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), 8080);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > until) throw busy;
                Thread.sleep(500);
            }
        }
        LocalSyncRepository.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    private static List<String> titles(CatalogScreen catalog) {
        List<String> out = new ArrayList<>();
        for (Object item : catalog.adapter.items) out.add(((CatalogItem) item).title);
        return out;
    }

    /** B3: the catalog tab lists the API's titles; the sort choice reloads them in the chosen order. */
    @Test
    public void catalogListsAndSorts() throws Exception {
        MobileMainActivity shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        HomeScreenController home = shell.nativeShell;
        ((View) home.navItemsByRoute.get(Route.CATALOG)).performClick();
        CatalogScreen catalog = home.catalogView;
        MobileHomeTest.waitFor(() -> catalog.adapter.items.size() == 6);
        catalog.sortButton.performClick();
        pick("По КиноПоиск");
        MobileHomeTest.waitFor(() -> !catalog.pageLoading && titles(catalog).size() == 6 && titles(catalog).get(0).equals("Тихая гавань"));
        assertEquals("КиноПоиск", catalog.sortButton.getText().toString());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.contains("/list/categories?") && r.contains("sort=kp")));
    }

    static void pick(String label) {
        ShadowLooperIdle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooperIdle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    static void ShadowLooperIdle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
