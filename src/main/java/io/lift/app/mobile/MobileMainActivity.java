package io.lift.app.mobile;

import A.b_2;

import C1.L_2;

import N.o0_2;
import N.p0_2;
import N.q0_2;

import P4.d_2;

import R3.f_2;
import R3.j_2;

import T1.H_2;

import app.catalog.ui.ClickActionListener;
import app.catalog.ui.DelegateFunction;

import app.nativeui.tv.AppUpdateCoordinator;
import controllers.BackNavigationHandler;

import app.download.DownloadPrefsListener;
import app.download.DownloadRuntime;

import app.grid.GridItemAdapter;

import io.lift.app.R;

import j.i_2;
import app.host.HostActivity;

import mobileui.DetailTab;
import app.ui2.DisplayPrefs;
import mobileui.DisplayScale;
import app.ui2.FavoritesScreen;
import app.ui2.HomeScreenController;
import app.ui2.HorizontalItemAdapter;
import app.ui2.NativeMobileTheme;
import mobileui.OrientationMode;

import navigation.NativeRoute;

import app.catalog.AutoLoadController;

import s4.m0_2;

import app.sync.FavoriteSyncManager;

import app.update.UpdateManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.M_2;
import androidx.lifecycle.q_2;

import java.util.Iterator;

/**
 * Main mobile screen. It builds the HomeScreenController view tree once, keeps the shown route
 * across recreation and intents, and starts or stops background work with the activity's
 * start/stop and resume/pause.
 */
public final class MobileMainActivity extends HostActivity {
    public static final int DEFAULT_FLAGS = 0;
    public AppUpdateCoordinator appUpdateCoordinator;
    public long timestamp;
    public HomeScreenController nativeShell;


    @Override
    public final void attachBaseContext(Context context) {
        // Scales the whole density, not just text, when the user picked a non-standard scale. The
        // result is floored at 120 dpi, so a 0.5 factor on a 160 dpi screen gives about 80, which
        // is raised to 120.
        i4.i_2.e(context, "newBase");
        DisplayPrefs displayPrefs = new DisplayPrefs(context);
        DisplayScale scale = displayPrefs.getScreenDensity();
        if (scale != DisplayScale.STANDARD_100) {
            int densityDpi = L_2.d0(context.getResources().getDisplayMetrics().densityDpi * scale.factor);
            int scaledDpi = densityDpi < 120 ? 120 : densityDpi;
            Configuration config = new Configuration();
            config.densityDpi = scaledDpi;
            // This must happen before super.attachBaseContext, because resources resolved later
            // come from the context passed there.
            context = context.createConfigurationContext(config);
            i4.i_2.d(context, "createConfigurationContext(...)");
        }
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        DisplayPrefs displayPrefs = new DisplayPrefs(this);
        OrientationMode orientation = displayPrefs.getOrientationMode();
        int screenOrientation;
        // 10 is full-sensor rotation and 1 is fixed portrait. The request is made before
        // super.onCreate.
        if (orientation == OrientationMode.AUTO || orientation == OrientationMode.AUTO_ALL) {
            screenOrientation = 10;
        } else {
            screenOrientation = 1;
        }
        setRequestedOrientation(screenOrientation);
        super.onCreate(bundle);
        // 600 dp smallest width is the usual tablet threshold. Phones skip this window setup.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            b_2 viewHolder = new b_2(decorView);
            int sdk = Build.VERSION.SDK_INT;
            d_2 insetsController;
            if (sdk >= 35) {
                insetsController = new q0_2(window, viewHolder, 1);
            } else if (sdk >= 30) {
                insetsController = new o0_2(window, viewHolder, 1);
            } else if (sdk >= 26) {
                insetsController = new p0_2(window, viewHolder, 0);
            } else {
                insetsController = new o0_2(window, viewHolder, 0);
            }
            insetsController.O();
            insetsController.z();
        }

        getWindow().setStatusBarColor(getColor(R.color.fire_background));
        getWindow().setNavigationBarColor(getColor(R.color.fire_background));
        setContentView(R.layout.activity_main_mobile);

        q_2 lifecycleOwner = M_2.d(this);
        appUpdateCoordinator = new AppUpdateCoordinator(this, lifecycleOwner);

        DownloadPrefsListener downloadPrefsListener = DownloadRuntime.preferenceListener;
        Context applicationContext = getApplicationContext();
        i4.i_2.d(applicationContext, "getApplicationContext(...)");
        DownloadRuntime.launchPendingDownloadResume(applicationContext);

        q_2 nativeLifecycleOwner = M_2.d(this);
        View contentFrameView = findViewById(R.id.contentFrame);
        i4.i_2.d(contentFrameView, "findViewById(...)");
        FrameLayout contentFrame = (FrameLayout) contentFrameView;
        // The strings name the target method for the delegate. Item taps go to openNativeDetails
        // with the tapped catalog item.
        DelegateFunction itemClickCallback = new DelegateFunction(1, this, MobileMainActivity.class, "openNativeDetails", "openNativeDetails(Lio/lift/app/nativeui/common/catalog/NativeCatalogItem;)V", 0, 14);
        HomeScreenController controller = new HomeScreenController(this, nativeLifecycleOwner, contentFrame, itemClickCallback);
        nativeShell = controller;

        FrameLayout frame = controller.contentFrame;

        // The tree is built only while the frame has no parent, so an already attached frame is
        // never populated a second time.
        if (frame.getParent() == null) {
            NativeMobileTheme theme = controller.theme;
            frame.setBackgroundColor(theme.primaryColor);
            frame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

            ScrollView scroll = controller.scrollView;
            scroll.setFillViewport(true);
            scroll.setBackgroundColor(theme.primaryColor);
            scroll.setClipToPadding(false);
            // With clipToPadding off, the 79 dp bottom padding lets the last row scroll clear of
            // the bar overlaid at the bottom while content still draws behind it.
            scroll.setPadding(0, controller.dp(14), 0, controller.dp(79));

            LinearLayout contentLayout = controller.contentLayout;
            contentLayout.setOrientation(1);
            contentLayout.setPadding(theme.largePadding, 0, theme.largePadding, controller.dp(24));
            scroll.addView(contentLayout, new ViewGroup.LayoutParams(-1, -2));
            frame.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
            // Children of a FrameLayout stack in add order. The route views sit above the home
            // scroll, and the overlay, added last, sits above all of them.
            frame.addView(controller.catalogView.view, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.searchView.view, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.overviewView.rootLayout, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.profileView.view, new FrameLayout.LayoutParams(-1, -1));

            LinearLayout overlay = controller.overlayLayout;
            overlay.setOrientation(0);
            overlay.setGravity(17);
            overlay.setBackgroundResource(R.drawable.offline_banner_bg);
            overlay.setElevation(controller.dp(12));
            overlay.setPadding(controller.dp(2), 0, controller.dp(2), 0);

            // Array order is the left-to-right order of the bottom bar.
            j_2[] navItems = new j_2[]{
                    new j_2(NativeRoute.HOME, "Главная", Integer.valueOf(R.drawable.ic_nav_home)),
                    new j_2(NativeRoute.CATALOG, "Каталог", Integer.valueOf(R.drawable.ic_nav_catalog)),
                    new j_2(NativeRoute.FAVORITES, "Избранное", Integer.valueOf(R.drawable.ic_nav_favorites)),
                    new j_2(NativeRoute.SEARCH, "Поиск", Integer.valueOf(R.drawable.ic_nav_search)),
                    new j_2(NativeRoute.PROFILE, "Профиль", Integer.valueOf(R.drawable.ic_nav_profile))
            };
            for (j_2 navItem : S3.n_2.x0(navItems)) {
                NativeRoute route = (NativeRoute) navItem.i;
                String label = (String) navItem.j;
                int iconRes = ((Number) navItem.k).intValue();

                final Context ctx = controller.activity;
                LinearLayout navItemLayout = new LinearLayout(ctx);
                navItemLayout.setOrientation(1);
                navItemLayout.setGravity(17);
                navItemLayout.setClickable(true);
                navItemLayout.setFocusable(true);
                navItemLayout.setContentDescription(label);
                // Each item carries its own route, so the listener needs no position lookup.
                navItemLayout.setOnClickListener(new ClickActionListener(controller, 24, route));

                ImageView iconImage = new ImageView(ctx);
                iconImage.setImageResource(iconRes);
                iconImage.setColorFilter(theme.dividerColor, PorterDuff.Mode.SRC_IN);
                iconImage.setTag("icon");
                navItemLayout.addView(iconImage, new LinearLayout.LayoutParams(controller.dp(26), controller.dp(26)));

                TextView labelText = new TextView(ctx);
                labelText.setText(label);
                labelText.setTextColor(theme.dividerColor);
                labelText.setTextSize(12.0f);
                labelText.setIncludeFontPadding(false);
                labelText.setGravity(17);
                labelText.setTag("label");
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                labelParams.topMargin = controller.dp(4);
                navItemLayout.addView(labelText, labelParams);

                // Zero width with weight 1 splits the bar into equal columns, five with this
                // array.
                overlay.addView(navItemLayout, new LinearLayout.LayoutParams(0, theme.smallPadding, 1.0f));
                // One layout per route. A repeated route would replace the earlier entry in the
                // map.
                controller.navItemsByRoute.put(route, navItemLayout);
            }

            // 80 is bottom gravity. The bar height is theme.mediumPadding, the same value passed
            // below as the inset base.
            frame.addView(overlay, new FrameLayout.LayoutParams(-1, theme.mediumPadding, 80));
            MobileMainActivity activity = controller.activity;
            DelegateFunction onInsetsChanged = new DelegateFunction(1, controller, HomeScreenController.class, "applyContentBottomInset", "applyContentBottomInset(I)V", 0, 20);
            android.support.v4.media.session.b_2.T(activity, overlay, theme.mediumPadding, onInsetsChanged);

            controller.root.addView(frame);
            // HOME is the default. An intent start route or a saved route may replace it below.
            controller.showRoute(NativeRoute.HOME);
        }

        Window window = getWindow();
        // Posted to the decor view, so it runs on the main thread after onCreate returns.
        androidx.media3.exoplayer.video.q_2 insetsRunnable = new androidx.media3.exoplayer.video.q_2(14, this);
        window.getDecorView().post(insetsRunnable);

        // Restore the saved route unless the intent asks for a start route.
        String savedRouteName;
        Object routeResult;
        NativeRoute savedRoute;
        // An unknown or renamed enum name makes valueOf throw. Any result that is an f_2 counts as
        // no saved route, and the screen stays on HOME.
        if (bundle != null && (savedRouteName = bundle.getString("native_mobile_route")) != null) {
            try {
                routeResult = NativeRoute.valueOf(savedRouteName);
            } catch (Throwable t) {
                routeResult = H_2.k(t);
            }
            savedRoute = (NativeRoute) (routeResult instanceof f_2 ? null : routeResult);
        } else {
            savedRoute = null;
        }

        Intent intent = getIntent();
        i4.i_2.d(intent, "getIntent(...)");
        // An explicit start route from the intent wins over the saved route. The saved route is
        // applied only when no start route was consumed.
        boolean startRouteConsumed = consumeStartRoute(intent);
        if (!startRouteConsumed && savedRoute != null) {
            HomeScreenController homeController = nativeShell;
            if (homeController != null) {
                homeController.showRoute(savedRoute);
            } else {
                i4.i_2.i("nativeShell");
                throw null;
            }
        }

        i().a(this, new BackNavigationHandler(this, 4));
    }

    @Override
    public final void onDestroy() {
        AppUpdateCoordinator coordinator = appUpdateCoordinator;
        if (coordinator != null) {
            if (coordinator != null) {
                // The coordinator was created in onCreate. Its release belongs here, paired with
                // that creation.
                coordinator.release();
            } else {
                i4.i_2.i("appUpdateCoordinator");
                throw null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        i4.i_2.e(intent, "intent");
        super.onNewIntent(intent);
        // The activity keeps the newest intent, so later getIntent calls see this one.
        setIntent(intent);
        // consumeStartRoute throws when it finds a route but nativeShell is unset, so it is only
        // called once the shell exists.
        if (nativeShell != null) {
            consumeStartRoute(intent);
        }
    }

    @Override
    public final void onPause() {
        AppUpdateCoordinator coordinator = appUpdateCoordinator;
        if (coordinator != null) {
            Object activity = coordinator.activity;
            // The update manager lets go of this activity while it is paused. onResume calls
            // resume on the coordinator to take it up again.
            UpdateManager.instance.forgetActivity((i_2) activity);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same tablet-only window setup as in onCreate, applied again each time the activity
        // returns to the foreground.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();

            b_2 viewHolder = new b_2(decorView);
            int sdk = Build.VERSION.SDK_INT;
            d_2 insetsController;
            if (sdk >= 35) {
                insetsController = new q0_2(window, viewHolder, 1);
            } else if (sdk >= 30) {
                insetsController = new o0_2(window, viewHolder, 1);
            } else if (sdk >= 26) {
                insetsController = new p0_2(window, viewHolder, 0);
            } else {
                insetsController = new o0_2(window, viewHolder, 0);
            }
            insetsController.O();
            insetsController.z();
        }
        if (appUpdateCoordinator != null) {
            appUpdateCoordinator.resume();
        }
        FavoriteSyncManager favoriteSyncManager = FavoriteSyncManager.instance;
        Context applicationContext = getApplicationContext();
        i4.i_2.d(applicationContext, "getApplicationContext(...)");
        FavoriteSyncManager.startSync(applicationContext);

        HomeScreenController controller = nativeShell;
        if (controller != null) {
            // The first resume follows onCreate, which just built the content, so only later
            // resumes refresh.
            if (controller.firstLoad) {
                controller.firstLoad = false;
            } else {
                controller.refresh(true);
                FavoritesScreen overview = controller.overviewView;
                overview.updateListVisibility();
                // Visibility 0 means VISIBLE. The overview reloads only when it is on screen, and
                // only in DOWNLOADS or OVERVIEW mode.
                if (overview.rootLayout.getVisibility() == 0) {
                    DetailTab mode = overview.mode;
                    if (mode == DetailTab.DOWNLOADS) {
                        overview.loadDownloads(true);
                    } else if (mode == DetailTab.OVERVIEW) {
                        overview.observeDownloads();
                    }
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        i4.i_2.e(bundle, "outState");
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            // The key must match the one read in onCreate. Restore depends on the enum constant
            // name, so renaming a NativeRoute drops the saved route.
            bundle.putString("native_mobile_route", controller.currentRoute.name());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            controller.visibleOnHome = true;
            for (AutoLoadController pager : controller.pagers) {
                // Pagers and row playback run only while HOME is the current route, even though
                // the activity is visible.
                pager.setActive(controller.currentRoute == NativeRoute.HOME);
            }
            Iterator<HorizontalItemAdapter> iterator = controller.rows.iterator();
            while (iterator.hasNext()) {
                iterator.next().setPlaying(controller.currentRoute == NativeRoute.HOME);
            }
            FavoritesScreen overview = controller.overviewView;
            overview.active = true;
            overview.updateListVisibility();
            // Started here and stopped in onStop, so connectivity tracking runs only while the
            // activity is visible.
            controller.connectivity.start();
            if (controller.paused) {
                controller.paused = false;
                controller.reloadIfLoaded();
                // Each positive lastOffset count skips one reload and is used up. A reload happens
                // only when the count is zero and the overview is visible.
                if (overview.lastOffset > 0) {
                    overview.lastOffset--;
                } else if (overview.rootLayout.getVisibility() == 0) {
                    overview.reload();
                }
            }
        }
    }

    @Override
    public final void onStop() {
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            controller.visibleOnHome = false;
            for (AutoLoadController pager : controller.pagers) {
                // Everything started in onStart is switched off here without regard to the route.
                pager.setActive(false);
            }
            Iterator<HorizontalItemAdapter> iterator = controller.rows.iterator();
            while (iterator.hasNext()) {
                iterator.next().setPlaying(false);
            }
            FavoritesScreen overview = controller.overviewView;
            overview.active = false;
            ((GridItemAdapter) overview.categoryController.adapter).setEnabled(false);
            GridItemAdapter historyAdapter = overview.historyAdapter;
            if (historyAdapter != null) {
                historyAdapter.setEnabled(false);
            }
            // The downloads poll job is cancelled on every stop. The load job is cancelled only in
            // DOWNLOADS mode and is left running in other modes.
            m0_2 job = overview.downloadsPollJob;
            if (job != null) {
                job.g(null);
            }
            if (overview.mode == DetailTab.DOWNLOADS) {
                m0_2 loadJob = overview.loadJob;
                if (loadJob != null) {
                    loadJob.g(null);
                }
            }
            controller.connectivity.stop();
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tablet window setup is applied again whenever the window gains focus. Losing focus
        // changes nothing.
        if (hasFocus && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();

            b_2 viewHolder = new b_2(decorView);
            int sdk = Build.VERSION.SDK_INT;
            d_2 insetsController;
            if (sdk >= 35) {
                insetsController = new q0_2(window, viewHolder, 1);
            } else if (sdk >= 30) {
                insetsController = new o0_2(window, viewHolder, 1);
            } else if (sdk >= 26) {
                insetsController = new p0_2(window, viewHolder, 0);
            } else {
                insetsController = new o0_2(window, viewHolder, 0);
            }
            insetsController.O();
            insetsController.z();
        }
    }

    /**
     * Returns true only when the intent named a valid route and it was shown. A missing extra
     * becomes an empty name, which valueOf rejects, so the result is false.
     */
    public final boolean consumeStartRoute(Intent intent) {
        Object routeResult;
        try {
            String extra = intent.getStringExtra("native_mobile_start_route");
            routeResult = NativeRoute.valueOf(extra != null ? extra : "");
        } catch (Throwable t) {
            routeResult = H_2.k(t);
        }
        Object routeObj = (NativeRoute) (routeResult instanceof f_2 ? null : routeResult);

        if (routeObj == null) {
            return false;
        }
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            controller.showRoute((NativeRoute) routeObj);
            // The extra is removed after use, so reading the same intent again does not switch the
            // route a second time.
            intent.removeExtra("native_mobile_start_route");
            return true;
        }
        i4.i_2.i("nativeShell");
        throw null;
    }
}
