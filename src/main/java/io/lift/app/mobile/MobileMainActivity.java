/*
 * Hosts the phone-layout home UI. Before any view exists, it scales the display density and frees
 * or locks the orientation from display preferences. It then builds a HomeScreenController, puts
 * its screens and a five-entry bottom navigation bar into one frame, and picks the first route.
 * The controller kept in nativeShell is the shared state every later callback reads; it is null
 * until onCreate assigns it, so the lifecycle methods null-check it. Routes are applied in order:
 * HOME first, then an intent start route if there is one, otherwise a route saved in the state
 * bundle. Start and stop switch the controller's pagers, rows, favorites screen and connectivity
 * watcher on and off, while resume refreshes content and pause, resume and destroy forward to the
 * update coordinator.
 */
package io.lift.app.mobile;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

import kotlin.math.MathKt;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.Triple;

import app.catalog.ui.DelegateFunction;

import app.nativeui.tv.AppUpdateCoordinator;
import androidx.activity.OnBackPressedCallback;

import app.download.DownloadPrefsListener;
import app.download.DownloadRuntime;

import app.grid.GridItemAdapter;

import io.lift.app.R;

import app.host.HostActivity;

import app.ui2.DetailTab;
import app.ui2.DisplayPrefs;
import app.ui2.ScreenDensity;
import app.ui2.FavoritesScreen;
import app.ui2.HomeScreenController;
import app.ui2.HorizontalItemAdapter;
import app.ui2.InsetsPaddingListener;
import app.ui2.NativeMobileTheme;
import app.ui2.OrientationMode;

import app.routes.Route;

import app.catalog.AutoLoadController;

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

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

public final class MobileMainActivity extends HostActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Created in onCreate and released in onDestroy; it is null before onCreate runs, which is why
     * pause, resume and destroy check it first.
     */
    public AppUpdateCoordinator appUpdateCoordinator;
    public long timestamp;
    /**
     * Holds the current route and every screen, and is assigned once in onCreate.
     * consumeStartRoute throws UninitializedPropertyAccessException while it is still null, so
     * onNewIntent checks it before calling.
     */
    public HomeScreenController nativeShell;


    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        DisplayPrefs displayPrefs = new DisplayPrefs(context);
        ScreenDensity scale = displayPrefs.getScreenDensity();
        // Runs before onCreate, so the override applies to every resource this activity loads. A
        // non-standard ScreenDensity multiplies the device densityDpi by its factor and rounds.
        // For example, 160 dpi with a factor of 0.7 gives 112, which the next line raises to 120,
        // so the scaled density never drops below 120 dpi.
        if (scale != ScreenDensity.STANDARD_100) {
            int densityDpi = MathKt.roundToInt(context.getResources().getDisplayMetrics().densityDpi * scale.factor);
            int scaledDpi = densityDpi < 120 ? 120 : densityDpi;
            Configuration config = new Configuration();
            config.densityDpi = scaledDpi;
            // The new Configuration sets only densityDpi, so the derived context keeps the base
            // configuration with just that value overridden, and it replaces the context handed to
            // the superclass.
            context = context.createConfigurationContext(config);
            Intrinsics.checkNotNullExpressionValue(context, "createConfigurationContext(...)");
        }
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        DisplayPrefs displayPrefs = new DisplayPrefs(this);
        OrientationMode orientation = displayPrefs.getOrientationMode();
        int screenOrientation;
        // Both automatic modes request 10 (full sensor, any rotation); every other mode locks to 1
        // (portrait). The request is made before super.onCreate and before any content is
        // inflated.
        if (orientation == OrientationMode.AUTO || orientation == OrientationMode.AUTO_ALL) {
            screenOrientation = 10;
        } else {
            screenOrientation = 1;
        }
        setRequestedOrientation(screenOrientation);
        super.onCreate(bundle);
        // On screens whose smallest width is at least 600 dp, the status and navigation bars are
        // hidden and come back only briefly on a swipe. onResume and onWindowFocusChanged repeat
        // this block, so the bars are hidden again each time the activity returns or regains
        // focus.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        }

        // Both bars use the same colour resource; this shows on narrower screens, where the bars
        // stay visible.
        getWindow().setStatusBarColor(getColor(R.color.fire_background));
        getWindow().setNavigationBarColor(getColor(R.color.fire_background));
        setContentView(R.layout.activity_main_mobile);

        LifecycleCoroutineScope lifecycleOwner = LifecycleOwnerKt.getLifecycleScope(this);
        // The coordinator gets this activity and its lifecycle scope; onPause, onResume and
        // onDestroy then forward to it.
        appUpdateCoordinator = new AppUpdateCoordinator(this, lifecycleOwner);

        DownloadPrefsListener downloadPrefsListener = DownloadRuntime.preferenceListener;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Passes the application context, which outlives this activity, rather than the activity
        // itself.
        DownloadRuntime.launchPendingDownloadResume(applicationContext);

        LifecycleCoroutineScope nativeLifecycleOwner = LifecycleOwnerKt.getLifecycleScope(this);
        View contentFrameView = findViewById(R.id.contentFrame);
        Intrinsics.checkNotNullExpressionValue(contentFrameView, "findViewById(...)");
        FrameLayout contentFrame = (FrameLayout) contentFrameView;
        // Wraps this activity's openNativeDetails as a one-argument callback, which the controller
        // receives as its item-click handler.
        DelegateFunction itemClickCallback = new DelegateFunction(1, this, MobileMainActivity.class, "openNativeDetails", "openNativeDetails(Lio/lift/app/nativeui/common/catalog/NativeCatalogItem;)V", 0, 14);
        HomeScreenController controller = new HomeScreenController(this, nativeLifecycleOwner, contentFrame, itemClickCallback);
        nativeShell = controller;

        FrameLayout frame = controller.contentFrame;

        // The tree is built only while the frame has no parent, because addView throws
        // IllegalStateException for a child that already has one. The frame is attached to the
        // controller's root at the end of this block.
        if (frame.getParent() == null) {
            NativeMobileTheme theme = controller.theme;
            frame.setBackgroundColor(theme.primaryColor);
            frame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

            ScrollView scroll = controller.scrollView;
            scroll.setFillViewport(true);
            scroll.setBackgroundColor(theme.primaryColor);
            scroll.setClipToPadding(false);
            // With clipToPadding off, content scrolls through the 14 dp top and 79 dp bottom
            // padding instead of being cut off at the padding edge.
            scroll.setPadding(0, controller.dp(14), 0, controller.dp(79));

            LinearLayout contentLayout = controller.contentLayout;
            contentLayout.setOrientation(1);
            contentLayout.setPadding(theme.largePadding, 0, theme.largePadding, controller.dp(24));
            scroll.addView(contentLayout, new ViewGroup.LayoutParams(-1, -2));
            frame.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
            // The screen roots are all full-size children of one frame and are stacked in the
            // order they are added. Each later view draws over the earlier ones, and the bar added
            // after the loop sits on top of them all.
            frame.addView(controller.catalogView.root, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.searchView.root, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.overviewView.rootLayout, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(controller.profileView.content, new FrameLayout.LayoutParams(-1, -1));

            LinearLayout overlay = controller.overlayLayout;
            // The bar is a horizontal row (orientation 0) centred with gravity 17, and it is
            // raised 12 dp above the screens beneath it.
            overlay.setOrientation(0);
            overlay.setGravity(17);
            overlay.setBackgroundResource(R.drawable.offline_banner_bg);
            overlay.setElevation(controller.dp(12));
            overlay.setPadding(controller.dp(2), 0, controller.dp(2), 0);

            // Each Triple holds a route, its visible label and its icon resource; the array order
            // is the left-to-right order of the bar.
            Triple[] navItems = new Triple[]{
                    new Triple(Route.HOME, "Главная", Integer.valueOf(R.drawable.ic_nav_home)),
                    new Triple(Route.CATALOG, "Каталог", Integer.valueOf(R.drawable.ic_nav_catalog)),
                    new Triple(Route.FAVORITES, "Избранное", Integer.valueOf(R.drawable.ic_nav_favorites)),
                    new Triple(Route.SEARCH, "Поиск", Integer.valueOf(R.drawable.ic_nav_search)),
                    new Triple(Route.PROFILE, "Профиль", Integer.valueOf(R.drawable.ic_nav_profile))
            };
            for (Triple navItem : CollectionsKt.listOf(navItems)) {
                Route route = (Route) navItem.getFirst();
                String label = (String) navItem.getSecond();
                int iconRes = ((Number) navItem.getThird()).intValue();

                final Context ctx = controller.activity;
                LinearLayout navItemLayout = new LinearLayout(ctx);
                navItemLayout.setOrientation(1);
                navItemLayout.setGravity(17);
                navItemLayout.setClickable(true);
                navItemLayout.setFocusable(true);
                // The label is also used as the content description, so screen readers announce
                // the text that is shown.
                navItemLayout.setContentDescription(label);
                // Each item captures its own route, and a tap calls showRoute with that route.
                navItemLayout.setOnClickListener(v -> controller.showRoute(route));

                ImageView iconImage = new ImageView(ctx);
                iconImage.setImageResource(iconRes);
                // Icon and label both start in the divider colour, and their tags tell the two
                // children of each item apart.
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

                // Zero width with weight 1 splits the bar evenly, so each of the five items gets a
                // fifth of the width at the theme's smallPadding height.
                overlay.addView(navItemLayout, new LinearLayout.LayoutParams(0, theme.smallPadding, 1.0f));
                // The map keeps one view per Route; a duplicate route in the array would replace
                // the earlier view.
                controller.navItemsByRoute.put(route, navItemLayout);
            }

            // Gravity 80 pins the bar to the bottom of the frame at the theme's mediumPadding
            // height; the same value is passed to the insets listener below as the base height.
            frame.addView(overlay, new FrameLayout.LayoutParams(-1, theme.mediumPadding, 80));
            MobileMainActivity activity = controller.activity;
            DelegateFunction onInsetsChanged = new DelegateFunction(1, controller, HomeScreenController.class, "applyContentBottomInset", "applyContentBottomInset(I)V", 0, 20);
            // The bar grows by the largest bottom inset and pads its items above it; the content
            // views get that inset as their bottom margin.
            ViewCompat.setOnApplyWindowInsetsListener(overlay, new InsetsPaddingListener(0, new Ref.IntRef(), theme.mediumPadding, overlay.getPaddingLeft(), overlay.getPaddingTop(), overlay.getPaddingRight(), overlay.getPaddingBottom(), onInsetsChanged));
            // Requests a first insets pass so the listener runs without waiting for the system to
            // change them.
            ViewCompat.requestApplyInsets(overlay);

            controller.root.addView(frame);
            // HOME is shown first; a start route or saved route applied below replaces it.
            controller.showRoute(Route.HOME);
        }

        Window window = getWindow();
        // Posted so it runs after the decor view is attached and laid out, and then asks the whole
        // window to dispatch insets again.
        Runnable insetsRunnable = () -> ViewCompat.requestApplyInsets(getWindow().getDecorView());
        window.getDecorView().post(insetsRunnable);

        // Restore the saved route unless the intent asks for a start route.
        String savedRouteName;
        Object routeResult;
        Route savedRoute;
        // An unknown name makes Route.valueOf throw IllegalArgumentException. The exception
        // becomes a Result failure and savedRoute becomes null, so no saved route is applied.
        if (bundle != null && (savedRouteName = bundle.getString("native_mobile_route")) != null) {
            try {
                routeResult = Route.valueOf(savedRouteName);
            } catch (Throwable t) {
                routeResult = ResultKt.createFailure(t);
            }
            savedRoute = (Route) (routeResult instanceof Result.Failure ? null : routeResult);
        } else {
            savedRoute = null;
        }

        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        // The intent's start route is tried first; the saved route is applied only when the intent
        // has none.
        boolean startRouteConsumed = consumeStartRoute(intent);
        if (!startRouteConsumed && savedRoute != null) {
            HomeScreenController homeController = nativeShell;
            if (homeController != null) {
                homeController.showRoute(savedRoute);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("nativeShell");
                throw null;
            }
        }

        // Back leaves a secondary route for HOME; on HOME it closes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // If the controller is not yet set, back simply finishes the activity.
                HomeScreenController controller = nativeShell;
                if (controller != null && controller.currentRoute != Route.HOME) {
                    controller.showRoute(Route.HOME);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        AppUpdateCoordinator coordinator = appUpdateCoordinator;
        if (coordinator != null) {
            if (coordinator != null) {
                // Releases the coordinator before the superclass tears the activity down.
                coordinator.release();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appUpdateCoordinator");
                throw null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity; its route is applied only once nativeShell exists.
        setIntent(intent);
        if (nativeShell != null) {
            consumeStartRoute(intent);
        }
    }

    @Override
    public final void onPause() {
        AppUpdateCoordinator coordinator = appUpdateCoordinator;
        if (coordinator != null) {
            Object activity = coordinator.activity;
            // Passes the coordinator's activity to UpdateManager.forgetDownloadProgress whenever
            // this activity pauses.
            UpdateManager.INSTANCE.forgetDownloadProgress((AppCompatActivity) activity);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();

            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        }
        if (appUpdateCoordinator != null) {
            appUpdateCoordinator.resume();
        }
        FavoriteSyncManager favoriteSyncManager = FavoriteSyncManager.INSTANCE;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        favoriteSyncManager.start(applicationContext);

        HomeScreenController controller = nativeShell;
        if (controller != null) {
            // The first resume after onCreate only clears firstLoad; every later resume refreshes
            // the controller and the favorites screen.
            if (controller.firstLoad) {
                controller.firstLoad = false;
            } else {
                controller.refresh(true);
                FavoritesScreen overview = controller.overviewView;
                overview.updateListVisibility();
                // Only a visible favorites screen (visibility 0) does more work: the DOWNLOADS tab
                // reloads its list, the OVERVIEW tab observes downloads again, and any other tab
                // does nothing here.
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
        Intrinsics.checkNotNullParameter(bundle, "outState");
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            // The key must match the one read in onCreate. Restore depends on the enum constant
            // name, so renaming a Route drops the saved route.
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
            // Pagers and rows are active only while HOME is the current route; on any other route
            // they are set inactive.
            for (Object pager : controller.pagers) {
                ((AutoLoadController) pager).setActive(controller.currentRoute == Route.HOME);
            }
            Iterator<HorizontalItemAdapter> iterator = controller.rows.iterator();
            while (iterator.hasNext()) {
                iterator.next().setPlaying(controller.currentRoute == Route.HOME);
            }
            FavoritesScreen overview = controller.overviewView;
            overview.active = true;
            overview.updateListVisibility();
            controller.connectivity.start();
            // A set paused flag is cleared and triggers reloadIfLoaded. A positive lastOffset is
            // decremented and the favorites reload is skipped. With lastOffset 2, the next two
            // such starts skip the reload, and the third reloads if the screen is visible.
            if (controller.paused) {
                controller.paused = false;
                controller.reloadIfLoaded();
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
            // Unlike onStart, this deactivates everything regardless of the route.
            for (Object pager : controller.pagers) {
                ((AutoLoadController) pager).setActive(false);
            }
            Iterator<HorizontalItemAdapter> iterator = controller.rows.iterator();
            while (iterator.hasNext()) {
                iterator.next().setPlaying(false);
            }
            FavoritesScreen overview = controller.overviewView;
            overview.active = false;
            ((GridItemAdapter) overview.categoryController.getAdapter()).setEnabled(false);
            GridItemAdapter historyAdapter = overview.historyAdapter;
            if (historyAdapter != null) {
                historyAdapter.setEnabled(false);
            }
            // The downloads poll job is always cancelled, but the load job only when the DOWNLOADS
            // tab is shown. A null cause cancels with the default CancellationException.
            Job job = overview.downloadsPollJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            if (overview.mode == DetailTab.DOWNLOADS) {
                Job loadJob = overview.loadJob;
                if (loadJob != null) {
                    loadJob.cancel((CancellationException) null);
                }
            }
            controller.connectivity.stop();
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();

            // The compat controller picks its implementation for the SDK level itself.
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * A missing extra becomes the empty string, which matches no enum constant, so valueOf throws
     * and the method returns false; an unknown name behaves the same way. On a match, it shows the
     * route and removes the extra, so re-reading the same intent cannot apply it twice, and
     * returns true. It throws UninitializedPropertyAccessException if nativeShell is still null.
     */
    public final boolean consumeStartRoute(Intent intent) {
        Object routeResult;
        try {
            String extra = intent.getStringExtra("native_mobile_start_route");
            routeResult = Route.valueOf(extra != null ? extra : "");
        } catch (Throwable t) {
            routeResult = ResultKt.createFailure(t);
        }
        Object routeObj = (Route) (routeResult instanceof Result.Failure ? null : routeResult);

        if (routeObj == null) {
            return false;
        }
        HomeScreenController controller = nativeShell;
        if (controller != null) {
            controller.showRoute((Route) routeObj);
            intent.removeExtra("native_mobile_start_route");
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("nativeShell");
        throw null;
    }
}
