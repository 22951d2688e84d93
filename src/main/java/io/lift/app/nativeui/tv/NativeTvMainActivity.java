package io.lift.app.nativeui.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.catalog.ui.NativeCatalogFragment;
import app.catalog3.CatalogFragment;
import app.catalog3.SearchFragment;
import app.host.HostActivity;
import app.melnenia.HomeFragment;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageFragment;
import app.settings.SettingsFragment;
import app.ui.AuthFragment;

/**
 * The TV shell: one PageFragment per MainPage fills the window. The page comes from the extra
 * native_tv_main_page (a MainPage name, HOME when absent or unknown); native_tv_main_open_downloads
 * opens the library on its downloads. A page's side menu switches pages through navigateTo. Keys go
 * to the page first. Back on a library opened for offline viewing returns to the page it was
 * opened from (offlineReturnPage).
 */
public final class NativeTvMainActivity extends HostActivity {
    public static int startOrdinal;
    public MainPage currentPage;
    public MainPage offlineReturnPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromIntent(intent);
    }

    private void openFromIntent(Intent intent) {
        MainPage page = MainPage.HOME;
        String name = intent.getStringExtra("native_tv_main_page");
        for (MainPage candidate : MainPage.values()) {
            if (candidate.name().equals(name)) {
                page = candidate;
            }
        }
        navigateTo(page, intent.getBooleanExtra("native_tv_main_open_downloads", false));
    }

    public final void navigateTo(MainPage page, boolean openDownloads) {
        currentPage = page;
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, createPage(page, openDownloads))
                .commitNow();
    }

    private static Fragment createPage(MainPage page, boolean openDownloads) {
        switch (page) {
            case CATALOG:
                return new CatalogFragment();
            case SEARCH:
                return new SearchFragment();
            case FAVORITES:
                NativeCatalogFragment library = new NativeCatalogFragment();
                library.openDownloadsOnly = openDownloads;
                return library;
            case PROFILE:
                return new AuthFragment();
            case SETTINGS:
                return new SettingsFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean back = event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE;
        if (back && currentPage == MainPage.FAVORITES && offlineReturnPage != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                MainPage returnPage = offlineReturnPage;
                offlineReturnPage = null;
                navigateTo(returnPage, false);
            }
            return true;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof PageFragment && ((PageFragment) page).handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
