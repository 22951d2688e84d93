/*
 * Routes a View click to one of its private static handlers, picked by the integer action, so one
 * listener class serves download lists, catalog and favorites screens, TV and mobile details,
 * torrent search, sign-in, settings and dialogs. The creator stores a target and an argument as
 * plain Objects. onClick casts both to the types its branch expects, so the pair must match the
 * action or the click fails with a ClassCastException. Most handlers forward to a method or
 * callback on the target. A few do more: resolving a download by id, toggling an expanded group,
 * routing a favorites category, and building the torrent settings and problem-report dialogs in
 * code.
 */
package app.catalog.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.util.Iterator;

import org.json.JSONObject;

import app.cache.util.CollectionUtils;
import app.catalog.CatalogItem;
import app.catalog2.DismissDialogTask;
import app.catalog2.NativeDetailsActor;
import app.catalog2.ReportTarget;
import app.cards.CardViewHolder;
import app.cards.CatalogGridAdapter;
import app.cards.GridAdapter;
import app.cards.GridPopulator;
import app.cards.PosterViewHolder;
import app.controller.ControllerHost;
import app.catalog2.NativeContentDetails;
import app.download.DownloadItem;
import app.favorites.FavoriteSectionSummary;
import app.functions.Callback;
import kotlin.jvm.functions.Function1;
import app.host.HostActivity;
import app.dialog.EditTextFactory;
import app.details.DetailsLauncher;
import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.TvDialog;
import app.recent.DetailsTarget;
import app.routes.Route;
import app.settings.SettingsFragment;
import app.catalog.ui.DismissClickListener;
import app.nordavio.FocusRunnable;
import app.ui.AuthFragment;
import app.ui.DismissListener;
import app.ui2.CategoryCard;
import app.ui2.DetailTab;
import app.ui2.DialogLayouts;
import app.ui2.DownloadGroup;
import app.ui2.DownloadsRenderer;
import app.ui2.FavoriteCategory;
import app.ui2.FavoritesScreen;
import app.ui2.HomeScreenController;
import app.ui2.ReportSubmitAction;
import keyboard.KeyboardTask;
import kotlin.jvm.internal.Intrinsics;
import network.AppUtils;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it never changes after construction, so each listener
     * instance always performs the same handler.
     */
    public final int action;
    /**
     * Cast per action, for example to DownloadsView for 0 and 1, to a TvDialog for 7 and 15, or to
     * a Callback for 10, 14 and 15.
     */
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target, action, argument, which differs from the field order, so
     * callers must pass the object the handler acts on first.
     */
    public ClickActionListener(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Values 0 to 28 each map to one handler; any other value, negative ones included, falls
        // to the default branch and runs runIfEnabled.
        switch (this.action) {
            case 0:
                removeDownload((DownloadsView) this.target, (DownloadItem) this.argument);
                return;
            case 1:
                selectSeries((DownloadsView) this.target, (Series) this.argument);
                return;
            case 2:
                showCatalogSectionMenu((FavoriteSectionSummary) this.argument, (NativeCatalogFragment) this.target);
                return;
            case 3:
                selectCatalogCategory((NativeCatalogFragment) this.target, (NativeTvFavoriteCategory) this.argument);
                return;
            case 4:
                runDialogAction((DownloadDialogAction) this.target, (TvDialog) this.argument);
                return;
            case 5:
                openMainPage((PageNavigator) this.argument, (MainPage) this.target);
                return;
            case 6:
                appendEmailDomain((EditText) this.argument, (Button) this.target);
                return;
            case 7:
                dismissAndShowInfo((TvDialog) this.target, (AuthFragment) this.argument);
                return;
            case 8:
                openRecentDetails((DetailsTarget) this.argument, (NativeTvRecentActivity) this.target);
                return;
            case 9:
                launchSettingsTask((SettingsFragment) this.target, (View) this.argument);
                return;
            case 10:
                runIfActive((ControllerHost) this.target, (Callback) this.argument);
                return;
            case 11:
                showTorrentSettings((TorrentSearchActivity) this.target, (Button) this.argument);
                return;
            case 12:
                openTorrentResult((JSONObject) this.argument, (TorrentSearchActivity) this.target);
                return;
            case 13:
                markOnboardingSeen((HostActivity) this.target, (Dialog) this.argument);
                return;
            case 14:
                dismissAndRun((Dialog) this.target, (Callback) this.argument);
                return;
            case 15:
                dismissTvDialogAndRun((TvDialog) this.target, (Callback) this.argument);
                return;
            case 16:
                openActor((Function1) this.target, (NativeDetailsActor) this.argument);
                return;
            case 17:
                showReportDialog((NativeMobileDetailsActivity) this.target, (ReportTarget) this.argument);
                return;
            case 18:
                openMobileRoute((NativeMobileDetailsActivity) this.target, (Route) this.argument);
                return;
            case 19:
                toggleGroup((DownloadsRenderer) this.target, (DownloadGroup) this.argument);
                return;
            case 20:
                openCategory((CategoryCard) this.argument, (FavoritesScreen) this.target);
                return;
            case 21:
                showFavoritesSectionMenu((FavoriteSectionSummary) this.argument, (FavoritesScreen) this.target);
                return;
            case 22:
                removeAndLoadMore((TextView) this.target, (FavoritesScreen) this.argument);
                return;
            case 23:
                runWithCooldown((ImageButton) this.target, (Callback) this.argument);
                return;
            case 24:
                navigateTo((HomeScreenController) this.target, (Route) this.argument);
                return;
            case 25:
                selectImage((GridPopulator) this.target, (CatalogItem) this.argument);
                return;
            case 26:
                selectPosterItem((PosterViewHolder) this.target, (CatalogGridAdapter) this.argument);
                return;
            case 27:
                longPressCardItem((CardViewHolder) this.target, (GridAdapter) this.argument);
                return;
            case 28:
                openPerson((NativeTvDetailsActivity) this.target, (NativeDetailsActor) this.argument);
                return;
            default:
                runIfEnabled((Callback) this.argument, (LinearLayout) this.target);
                return;
        }
    }

    private static void removeDownload(DownloadsView downloadsView, DownloadItem item) {
        // Searches the view's current list for the entry with the same download id and uses that
        // live instance, falling back to the clicked item when no match exists.
        Object first;
        Iterator iterator = downloadsView.items.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                first = null;
                break;
            } else {
                Object next = iterator.next();
                // Intrinsics.areEqual compares with equals and accepts nulls, so two items whose
                // ids are both null also count as a match.
                if (Intrinsics.areEqual(((DownloadItem) next).downloadId, item.downloadId)) {
                    first = next;
                    break;
                }
            }
        }
        DownloadItem itemToRemove = (DownloadItem) first;
        if (itemToRemove == null) {
            itemToRemove = item;
        }
        // Example: the row was bound to an old item with id 7 and the list now holds a refreshed
        // item with id 7, so the refreshed one is passed on.
        downloadsView.downloadManager.invoke(itemToRemove);
    }

    private static void selectSeries(DownloadsView downloadsView, Series series) {
        // The selected key is set before render so the rendering pass sees the new series as
        // selected.
        downloadsView.selectedSeriesKey = series.key;
        // The render key comes from the first item of the series, so the series is expected to
        // hold at least one item.
        downloadsView.render(DownloadsView.downloadKey(((DownloadItem) CollectionUtils.first(series.items)).downloadId), true);
    }

    private static void showCatalogSectionMenu(FavoriteSectionSummary section, NativeCatalogFragment fragment) {
        fragment.showSectionMenu(section);
    }

    private static void selectCatalogCategory(NativeCatalogFragment fragment, NativeTvFavoriteCategory category) {
        fragment.selectCategory(category);
    }

    private static void runDialogAction(DownloadDialogAction action, TvDialog dialog) {
        // Order matters: beforeDismiss runs while the dialog is still showing, then the dialog
        // closes, and only then does the main onClick callback run.
        action.beforeDismiss.invoke();
        dialog.dismiss();
        action.onClick.invoke();
    }

    private static void openMainPage(PageNavigator appUpdateCoordinator, MainPage page) {
        MainPage currentPage = (MainPage) appUpdateCoordinator.currentPage;
        // Clicking the page already shown reloads it in place, but only when the navigator is not
        // busy; a busy navigator falls through to the normal page switch below.
        if (page == currentPage && !appUpdateCoordinator.busy) {
            appUpdateCoordinator.reload();
            return;
        }
        // A registered handler takes the page change inside the current screen; without one, the
        // activity is restarted on the new page.
        Function1 onSelectPage = (Function1) appUpdateCoordinator.pageSelectionHandler;
        if (onSelectPage != null) {
            onSelectPage.invoke(page);
            return;
        }
        HostActivity activity = (HostActivity) appUpdateCoordinator.activity;
        // The new main intent is started before finish, so the stack never becomes empty between
        // the two activities.
        activity.startActivity(CollectionUtils.createTvMainIntent(activity, page, false));
        activity.finish();
    }

    private static void appendEmailDomain(EditText editText, Button key) {
        // The key's label is trimmed and used as the domain suffix.
        String domain = kotlin.text.StringsKt.trim(key.getText().toString()).toString();
        String text = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringBefore(editText.getText().toString(), '@', editText.getText().toString())).toString() + domain;
        editText.setText(text);
        // Moves the cursor to the end so further typing continues after the domain.
        editText.setSelection(text.length());
    }

    private static void dismissAndShowInfo(TvDialog dialog, AuthFragment authFragment) {
        // The dialog is closed before the info dialog is shown, so only one dialog is on screen at
        // a time.
        dialog.dismiss();
        authFragment.showInfoDialog();
    }

    private static void openRecentDetails(DetailsTarget target, NativeTvRecentActivity activity) {
        // The base URL is taken from the activity's own launch intent; a missing extra becomes an
        // empty string, and the details always open with HOME as the source page.
        String stringExtra = activity.getIntent().getStringExtra("recent_api_base_url");
        DetailsLauncher.open(activity, target.id, stringExtra == null ? "" : stringExtra, MainPage.HOME);
    }

    private static void launchSettingsTask(SettingsFragment settingsFragment, View anchor) {
        Z.s_2 fragment = settingsFragment;
        // Starts a KeyboardTask for the anchor view through AppUtils.launch, in the lifecycle
        // scope obtained from the fragment, so the work is tied to that lifecycle.
        AppUtils.launch(fragment.K(), androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment.n()), new KeyboardTask(anchor, 5, fragment));
    }

    private static void runIfActive(ControllerHost host, Callback action) {
        // Clicks while the host is inactive are dropped silently.
        if (host.active) {
            action.invoke();
        }
    }

    private static void showTorrentSettings(TorrentSearchActivity activity, Button settingsButton) {
        // Builds the settings dialog in code: a vertical column padded 20dp left and right and 8dp
        // top and bottom.
        int horizontalPadding = activity.dp(20);
        int verticalPadding = activity.dp(8);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Button trackerFilter = activity.trackerFilter;
        // Each filter button is a late-initialised field; reading one before it is set throws
        // UninitializedPropertyAccessException instead of continuing with null.
        if (trackerFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
            throw null;
        }
        Button outputPlayer = activity.outputPlayer;
        if (outputPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
            throw null;
        }
        Button zeroFilter = activity.zeroFilter;
        if (zeroFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("zeroFilter");
            throw null;
        }
        Button[] elements = {trackerFilter, outputPlayer, zeroFilter};
        // Moves the filter buttons from the toolbar into the dialog.
        for (Object element : kotlin.collections.ArraysKt.asList(elements)) {
            Button view = (Button) element;
            // A view can have only one parent, so each button is detached from its current
            // container before being added to the dialog column.
            ViewParent parent = view.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            // Every button fills the column width, is 52dp tall, and has an 8dp top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, activity.dp(52));
            layoutParams.topMargin = activity.dp(8);
            linearLayout.addView(view, layoutParams);
        }
        // The fields are read again after the move, and the focus chain is wired tracker filter,
        // output player, zero filter in both directions for D-pad navigation.
        trackerFilter = activity.trackerFilter;
        if (trackerFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
            throw null;
        }
        outputPlayer = activity.outputPlayer;
        if (outputPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
            throw null;
        }
        trackerFilter.setNextFocusDownId(outputPlayer.getId());
        outputPlayer = activity.outputPlayer;
        if (outputPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
            throw null;
        }
        trackerFilter = activity.trackerFilter;
        if (trackerFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
            throw null;
        }
        outputPlayer.setNextFocusUpId(trackerFilter.getId());
        outputPlayer = activity.outputPlayer;
        if (outputPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
            throw null;
        }
        zeroFilter = activity.zeroFilter;
        if (zeroFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("zeroFilter");
            throw null;
        }
        outputPlayer.setNextFocusDownId(zeroFilter.getId());
        zeroFilter = activity.zeroFilter;
        if (zeroFilter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("zeroFilter");
            throw null;
        }
        outputPlayer = activity.outputPlayer;
        if (outputPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
            throw null;
        }
        zeroFilter.setNextFocusUpId(outputPlayer.getId());
        // The column sits in a ScrollView with fillViewport, so short content still fills the
        // dialog and long content can scroll.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(linearLayout);
        scrollView.setFillViewport(true);
        // The positive button has no listener of its own, so pressing it only dismisses the
        // dialog.
        AlertDialog dialogCreate = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Настройки торрентов").setView(scrollView).setPositiveButton("Готово", null).create();
        // The dismiss listener receives the column, the activity and the settings button, so
        // dismissal handling stays with those objects.
        dialogCreate.setOnDismissListener(new DismissListener(linearLayout, activity, settingsButton, 2));
        // beforeShowDialog runs before showDialog, so the activity can prepare before the dialog
        // appears.
        activity.beforeShowDialog();
        activity.showDialog(dialogCreate);
        // The positive button is looked up only after showing, and a null result is tolerated;
        // when it exists it joins the focus chain below the zero filter.
        Button doneButton = dialogCreate.getButton(-1);
        if (doneButton != null) {
            zeroFilter = activity.zeroFilter;
            if (zeroFilter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zeroFilter");
                throw null;
            }
            zeroFilter.setNextFocusDownId(doneButton.getId());
            zeroFilter = activity.zeroFilter;
            if (zeroFilter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("zeroFilter");
                throw null;
            }
            doneButton.setNextFocusUpId(zeroFilter.getId());
        }
        // On TV, focus is moved by a FocusRunnable posted on the tracker filter, so it runs after
        // the current message, once the dialog is laid out.
        if (activity.isTv()) {
            trackerFilter = activity.trackerFilter;
            if (trackerFilter != null) {
                trackerFilter.post(new FocusRunnable(activity, 1));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
                throw null;
            }
        }
    }

    private static void openTorrentResult(JSONObject item, TorrentSearchActivity activity) {
        activity.openResult(item);
    }

    private static void markOnboardingSeen(HostActivity activity, Dialog dialog) {
        Context context = activity;
        // apply writes the flag in the background, and the dialog is dismissed without waiting for
        // the write.
        context.getSharedPreferences("lift_ui_mode_prefs", 0).edit().putBoolean("ui_mode_onboarding_seen", true).apply();
        dialog.dismiss();
    }

    private static void dismissAndRun(Dialog dialog, Callback action) {
        // The dialog is dismissed first, so the callback runs with it already closed.
        dialog.dismiss();
        action.invoke();
    }

    private static void dismissTvDialogAndRun(TvDialog tvDialog, Callback callback) {
        tvDialog.dismiss();
        callback.invoke();
    }

    private static void openActor(Function1 onActorClick, NativeDetailsActor item) {
        onActorClick.invoke(item);
    }

    private static void showReportDialog(NativeMobileDetailsActivity activity, ReportTarget reportTarget) {
        // Builds the problem-report dialog by hand: a full-window overlay that closes the dialog
        // when tapped, holding a panel with a header, a form and a row of actions.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        FrameLayout overlay = new FrameLayout(activity);
        // Tapping the overlay outside the panel dismisses the dialog.
        overlay.setOnClickListener(new DismissClickListener(dialog, 18));
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(1);
        panel.setBackgroundResource(2131230876);
        // Making the panel clickable means taps inside it are consumed there instead of reaching
        // the overlay and closing the dialog.
        panel.setClickable(true);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(0);
        header.setGravity(16);
        header.setPadding(activity.dp(18), 0, activity.dp(10), 0);
        TextView title = new TextView(activity);
        title.setText("\u0421\u043e\u043e\u0431\u0449\u0438\u0442\u044c \u043e \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0435");
        title.setTextColor(-1);
        title.setTextSize(20.0F);
        title.setIncludeFontPadding(false);
        title.setGravity(16);
        // With a width of 0 and weight 1, the title takes all header space left after the 44dp
        // close button.
        header.addView(title, new LinearLayout.LayoutParams(0, -1, 1.0F));
        TextView closeButton = new TextView(activity);
        closeButton.setText("\u2715");
        closeButton.setTextColor(-1);
        closeButton.setTextSize(22.0F);
        closeButton.setGravity(17);
        closeButton.setOnClickListener(new DismissClickListener(dialog, 19));
        header.addView(closeButton, new LinearLayout.LayoutParams(activity.dp(44), activity.dp(44)));
        panel.addView(header, new LinearLayout.LayoutParams(-1, activity.dp(62)));
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(1);
        form.setPadding(activity.dp(16), 0, activity.dp(16), activity.dp(8));
        EditText emailInput = NativeMobileDetailsActivity.createInput(activity, "you@example.com", true);
        EditText descriptionInput = NativeMobileDetailsActivity.createInput(activity,
                "\u041e\u043f\u0438\u0448\u0438\u0442\u0435 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0443",
                false);
        // The description field shows between 5 and 7 lines, with text aligned to the top.
        descriptionInput.setMinLines(5);
        descriptionInput.setMaxLines(7);
        descriptionInput.setGravity(48);
        descriptionInput.setRawInputType(16385);
        TextView errorView = new TextView(activity);
        errorView.setTextColor(activity.palette().secondaryText);
        errorView.setTextSize(14.0F);
        errorView.setIncludeFontPadding(false);
        // The email field is configured without an action, while the description field gets a
        // submit action, so the keyboard action on the description submits the form just as the
        // send button does.
        EditTextFactory.configure(5, emailInput, null);
        // This submit action is created with mode 1 for the keyboard; the send button below builds
        // another with mode 0. Both share the same inputs, error view, target and dialog.
        ReportSubmitAction submitOnDone = new ReportSubmitAction(descriptionInput, errorView, activity, emailInput, reportTarget,
                dialog, 1);
        EditTextFactory.configure(6, descriptionInput, submitOnDone);
        TextView emailLabel = new TextView(activity);
        emailLabel.setText("Email");
        emailLabel.setTextColor(activity.palette().secondaryText);
        emailLabel.setTextSize(13.0F);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        emailLabel.setTypeface(typeface);
        emailLabel.setIncludeFontPadding(false);
        LinearLayout.LayoutParams emailLabelParams = new LinearLayout.LayoutParams(-1, -2);
        emailLabelParams.bottomMargin = activity.dp(8);
        form.addView(emailLabel, emailLabelParams);
        form.addView(emailInput, new LinearLayout.LayoutParams(-1, activity.dp(52)));
        TextView descriptionLabel = new TextView(activity);
        descriptionLabel.setText("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u044b");
        descriptionLabel.setTextColor(activity.palette().secondaryText);
        descriptionLabel.setTextSize(13.0F);
        descriptionLabel.setTypeface(typeface);
        descriptionLabel.setIncludeFontPadding(false);
        LinearLayout.LayoutParams descriptionLabelParams = new LinearLayout.LayoutParams(-1, -2);
        descriptionLabelParams.topMargin = activity.dp(14);
        descriptionLabelParams.bottomMargin = activity.dp(8);
        form.addView(descriptionLabel, descriptionLabelParams);
        form.addView(descriptionInput, new LinearLayout.LayoutParams(-1, activity.dp(150)));
        // The error line has a fixed 30dp height, so the layout does not jump when an error
        // message appears.
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(-1, activity.dp(30));
        errorParams.topMargin = activity.dp(6);
        form.addView(errorView, errorParams);
        panel.addView(form, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout actions = new LinearLayout(activity);
        actions.setOrientation(0);
        actions.setGravity(16);
        actions.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(16));
        TextView cancelButton = NativeMobileDetailsActivity.createButton(activity, "\u041e\u0442\u043c\u0435\u043d\u0430",
                false, new DismissDialogTask(dialog, 3));
        // Cancel and send share the row equally through weight 1; their 5dp end and start margins
        // leave a 10dp gap between them.
        ViewGroup.MarginLayoutParams cancelParams = new LinearLayout.LayoutParams(0, activity.dp(54), 1.0F);
        cancelParams.setMarginEnd(activity.dp(5));
        actions.addView(cancelButton, cancelParams);
        TextView sendButton = NativeMobileDetailsActivity.createButton(activity,
                "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", true,
                new ReportSubmitAction(descriptionInput, errorView, activity, emailInput, reportTarget, dialog, 0));
        ViewGroup.MarginLayoutParams sendParams = new LinearLayout.LayoutParams(0, activity.dp(54), 1.0F);
        sendParams.setMarginStart(activity.dp(5));
        actions.addView(sendButton, sendParams);
        panel.addView(actions, new LinearLayout.LayoutParams(-1, activity.dp(82)));
        // The panel is attached to the overlay, and the dialog is shown centered with the values
        // given.
        DialogLayouts.attachPanel(overlay, panel, 12);
        DialogLayouts.showCentered(dialog, overlay, 0.55F);
    }

    private static void openMobileRoute(NativeMobileDetailsActivity activity, Route category) {
        Intent intent = new Intent(activity, MobileMainActivity.class);
        // The route is passed by its name string under the native_mobile_start_route extra, and
        // the details activity finishes after starting the main one.
        intent.addFlags(603979776);
        intent.putExtra("native_mobile_start_route", category.name());
        activity.startActivity(intent);
        activity.finish();
    }

    private static void toggleGroup(DownloadsRenderer renderer, DownloadGroup group) {
        // When add reports the key as already present, it is removed instead, so repeated clicks
        // alternate between expanded and collapsed before the list is redrawn.
        if (!renderer.expandedKeys.add(group.key)) {
            renderer.expandedKeys.remove(group.key);
        }
        renderer.render();
    }

    private static void openCategory(CategoryCard card, FavoritesScreen screen) {
        FavoriteCategory favoriteCategory = card.category;
        // The section state is set before the switch; only the all-favorites branch clears
        // selectedCategory again.
        screen.sectionOpened = true;
        screen.selectedCategory = favoriteCategory;
        // The branch depends on the enum ordinal, so reordering the kind's constants changes which
        // screen opens. Ordinals 3, 4 and 6 pick history, downloads and all favorites, and every
        // other kind loads its own section.
        switch (favoriteCategory.kind.ordinal()) {
            case 3:
                screen.mode = DetailTab.HISTORY;
                screen.loadHistory();
                break;
            case 4:
                screen.mode = DetailTab.DOWNLOADS;
                screen.loadDownloads(false);
                break;
            case 6:
                screen.selectedCategory = null;
                screen.mode = DetailTab.SECTIONS;
                screen.showAllFavorites();
                break;
            default:
                screen.mode = DetailTab.CATEGORY;
                screen.loadSection(favoriteCategory);
                break;
        }
    }

    private static void showFavoritesSectionMenu(FavoriteSectionSummary section, FavoritesScreen screen) {
        screen.showSectionMenu(section);
    }

    private static void removeAndLoadMore(TextView loadMoreView, FavoritesScreen screen) {
        // The load-more view removes itself from its parent before the next page loads, so it does
        // not stay above the new rows.
        ViewParent parent = loadMoreView.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(loadMoreView);
        }
        screen.loadNextPage();
    }

    // Disables the button briefly so a double tap does not run the action twice.
    private static void runWithCooldown(ImageButton button, Callback action) {
        // The button is disabled before the action runs, and re-enabling is left to a runnable
        // posted 650 ms later on the button.
        button.setEnabled(false);
        action.invoke();
        button.postDelayed(new androidx.media3.exoplayer.video.q_2(29, button), 650L);
    }

    private static void navigateTo(HomeScreenController controller, Route route) {
        controller.navigate(route);
    }

    private static void selectImage(GridPopulator populator, CatalogItem catalogItem) {
        populator.imageSource.invoke(catalogItem);
    }

    private static void selectPosterItem(PosterViewHolder holder, CatalogGridAdapter adapter) {
        // A holder with no bound item ignores the click.
        CatalogItem item = holder.item;
        if (item != null) {
            adapter.onItemSelected.invoke(item);
        }
    }

    private static void longPressCardItem(CardViewHolder holder, GridAdapter adapter) {
        // On click, the holder's item goes to the adapter's onLongPress callback; a holder with no
        // item does nothing.
        CatalogItem item = holder.item;
        if (item != null) {
            adapter.onLongPress.invoke(item);
        }
    }

    private static void openPerson(NativeTvDetailsActivity activity, NativeDetailsActor actor) {
        String apiBaseUrl = null;
        // The API base URL comes from the loaded details; it becomes an empty string when the
        // details or their URL are null.
        NativeContentDetails details = activity.currentDetails;
        if (details != null) {
            apiBaseUrl = details.apiBaseUrl;
        }
        String str = apiBaseUrl != null ? apiBaseUrl : "";
        // Reading the lazy value creates it on first access; its name is sent so the people screen
        // knows which page it came from.
        MainPage value = (MainPage) activity.presenterLazy.getValue();
        Intent intent = new Intent(activity, NativeTvPeopleActivity.class);
        intent.putExtra("person_id", actor.personId);
        intent.putExtra("person_name", actor.name);
        intent.putExtra("person_photo", actor.photo);
        intent.putExtra("api_base_url", str);
        intent.putExtra("source_page", value.name());
        activity.startActivity(intent);
    }

    private static void runIfEnabled(Callback action, LinearLayout layout) {
        // A disabled layout swallows the click without running the callback.
        if (layout.isEnabled()) {
            action.invoke();
        }
    }
}
