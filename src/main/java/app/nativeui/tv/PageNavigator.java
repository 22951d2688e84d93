package app.nativeui.tv;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.cache.util.CollectionUtils;

import io.lift.app.R;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The side menu of a TV screen: a button per main page and one for the watch history, laid over the
 * left edge of the window. The screen's own page is marked. Choosing a page switches to it in place
 * through pageSelectionHandler (the TV shell), or else restarts the main screen on it. Back from the
 * page opens the menu; Right closes it and hands focus back to the view that onSelected gives.
 * A secondary screen (details, people, history, recent) sets an action: Back there runs it.
 */
public final class PageNavigator {
    private static final String MENU_TAG = "tv_side_menu";
    private static final MainPage[] PAGES = MainPage.values();
    private static final int[] LABELS = {R.string.tv_menu_home, R.string.tv_menu_catalog, R.string.tv_menu_search,
            R.string.tv_menu_favorites, R.string.tv_menu_profile, R.string.tv_menu_settings};

    public final Activity activity;
    public final Object currentPage;
    public final Function0 onSelected;
    public final Object pageSelectionHandler;
    public final LinearLayout menu;
    public boolean busy;
    public boolean homePage;
    public boolean enabled = true;
    public Function0 action;

    public PageNavigator(Activity activity, MainPage page, Function0 onSelected, Object pageSelectionHandler, View rootView) {
        this.activity = activity;
        this.currentPage = page;
        this.onSelected = onSelected;
        this.pageSelectionHandler = pageSelectionHandler;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View previous = content.findViewWithTag(MENU_TAG);
        if (previous != null) {
            content.removeView(previous);
        }
        menu = new LinearLayout(activity);
        menu.setTag(MENU_TAG);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.tv_menu_background);
        menu.setVisibility(View.GONE);
        for (int i = 0; i < PAGES.length; i++) {
            Button button = new Button(activity);
            button.setText(LABELS[i]);
            button.setActivated(PAGES[i] == page);
            final MainPage target = PAGES[i];
            button.setOnClickListener(v -> openMainPage(target));
            menu.addView(button);
        }
        Button history = new Button(activity);
        history.setId(R.id.tv_side_menu_history);
        history.setText(R.string.tv_menu_history);
        history.setOnClickListener(v -> {
            close();
            activity.startActivity(new Intent(activity, NativeTvHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        menu.addView(history);
        activity.addContentView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A menu button: the page already shown is reloaded (unless a load is under way); another page is
     * switched to in place through pageSelectionHandler, or else the main screen restarts on it.
     */
    public final void openMainPage(MainPage page) {
        if (page == currentPage && !busy) {
            reload();
            return;
        }
        Function1 onSelectPage = (Function1) pageSelectionHandler;
        if (onSelectPage != null) {
            onSelectPage.invoke(page);
            return;
        }
        activity.startActivity(CollectionUtils.createTvMainIntent(activity, page, false));
        activity.finish();
    }

    public final View getView() {
        return menu;
    }

    public final void setAction(Function0 action) {
        this.action = action;
    }

    public final boolean isOpen() {
        return menu.getVisibility() == View.VISIBLE;
    }

    /** Nothing to do while the navigator is switched off or a page switch is under way. */
    public final boolean isBusy() {
        return !enabled || busy;
    }

    public final boolean containsFocus(View view) {
        for (ViewParent parent = view.getParent(); view != null; parent = view.getParent()) {
            if (view == menu) {
                return true;
            }
            if (!(parent instanceof View)) {
                return false;
            }
            view = (View) parent;
        }
        return false;
    }

    /** One Back step inside the app: run a secondary screen's action, else open the menu. */
    public final boolean canGoBack() {
        if (action != null) {
            action.invoke();
            return true;
        }
        if (isOpen()) {
            return false;
        }
        open();
        return true;
    }

    public final boolean handleKey(KeyEvent event) {
        if (!enabled || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focused != null && containsFocus(focused)) {
            close();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !isOpen() && focused != null
                && focused.focusSearch(View.FOCUS_LEFT) == null) {
            open();
            return true;
        }
        return false;
    }

    public final void open() {
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();
        int index = currentPage instanceof MainPage ? ((MainPage) currentPage).ordinal() : 0;
        menu.getChildAt(index).requestFocus();
    }

    public final void close() {
        menu.setVisibility(View.GONE);
        Object target = onSelected != null ? onSelected.invoke() : null;
        if (target instanceof View) {
            ((View) target).requestFocus();
        }
    }

    /** Shows the screen's own page again from the start. */
    @SuppressWarnings("unchecked")
    public final void reload() {
        close();
        if (pageSelectionHandler != null) {
            ((Function1) pageSelectionHandler).invoke(currentPage);
            return;
        }
        activity.startActivity(CollectionUtils.createTvMainIntent(activity, (MainPage) currentPage, false));
        activity.finish();
    }
}
