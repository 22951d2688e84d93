package app.nativeui.tv;

import app.sync.FavoriteSyncManager;
import androidx.appcompat.app.AppCompatActivity;
import app.host.HostActivity;
import androidx.fragment.app.Fragment;
import io.lift.app.R;
import kotlin.jvm.functions.Function0;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Base TV fragment that owns the page navigator.
 * <p>
 * The subclass calls {@link #openPage} with its start page.
 * Back-press handling:
 * <ul>
 *   <li>Back inside the app — delegates to the PageNavigator</li>
 *   <li>Exit the app on a second press within two seconds</li>
 * </ul>
 */
public abstract class PageFragment extends Fragment {

    public PageNavigator pageNavigator;
    public long lastBackPressTime;
    public Toast exitToast;
    public final ArrayList<ScrollFocusWatcher> scrollWatchers = new ArrayList<>();

    public PageFragment(int layoutRes) {
        super(layoutRes);
    }

    // Lets subclasses consume a key before the navigator sees it.
    public boolean consumeKey(KeyEvent event) { return false; }

    public boolean consumeBackPress() { return false; }

    // Fragment lifecycle helpers resolve the root view and stable application context.
    public final View requireViewById(int id) {
        return requireView().findViewById(id);
    }

    // The form HomeFragment and its loaders use.
    public final View findView(int id) {
        return requireViewById(id);
    }

    public final HostActivity getHostActivity() {
        return (HostActivity) requireActivity();
    }

    // The form the Kotlin callers (StatusUpdateJob, loadActors) use.
    public final HostActivity requireHostActivity() {
        return getHostActivity();
    }

    public final Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sync starts every time C() runs, using the application context.
        FavoriteSyncManager.INSTANCE.start(getAppContext());
    }

    @Override
    public void onDestroyView() {
        // Cancelling the toast and zeroing the timer stops a press made before teardown from
        // pairing with one made after it.
        if (exitToast != null) exitToast.cancel();
        exitToast = null;
        lastBackPressTime = 0;
        // With no navigator, a later goBack finishes the host activity.
        pageNavigator = null;
        for (ScrollFocusWatcher watcher : scrollWatchers) {
            // Each watcher is torn down at most once. The flag also stops an already-queued focus
            // change from posting again.
            if (watcher.detached) continue;
            watcher.detached = true;
            ScrollToTopTask runnable = watcher.focusRunnable;
            View scrollView = watcher.scrollView;
            scrollView.removeCallbacks(runnable);
            scrollView.removeOnAttachStateChangeListener(watcher);
            ViewTreeObserver observer = watcher.observer;
            if (observer == null) continue;
            watcher.observer = null;
            // Calling a ViewTreeObserver that is no longer alive throws IllegalStateException, so
            // a dead one is only dropped.
            if (observer.isAlive()) observer.removeOnGlobalFocusChangeListener(watcher.focusListener);
        }
        // Cleared so the same watchers are never torn down twice.
        scrollWatchers.clear();
        super.onDestroyView();
    }

    // -- Navigation -----------------------------------------------------------

    /**
     * Creates the navigator for the given start page.
     */
    public final PageNavigator openPage(MainPage mainPage, Function0 onSelected) {
        // Unlike the activity variant, this passes a view callback and the fragment's root view.
        pageNavigator = new PageNavigator(requireActivity(), mainPage, onSelected,
                (kotlin.jvm.functions.Function1) destination -> {
                    // A page picked in the navigator opens in the TV main activity.
                    ((NativeTvMainActivity) getHostActivity()).navigateTo((MainPage) destination, false);
                    return kotlin.Unit.INSTANCE;
                },
                requireView());
        return pageNavigator;
    }

    // Registers a focus watcher for the given scroll view.
    public final void watchScroll(ScrollView scrollView, Function0 focusedView) {
        // The watcher attaches itself in its constructor. Keeping it in this list lets onDestroyView() detach
        // it.
        scrollWatchers.add(new ScrollFocusWatcher(scrollView, focusedView));
    }

    // -- Back handling --------------------------------------------------------

    // Central keyboard and remote dispatch.
    public boolean handleKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Same Back rule as the activity. Unhandled keys return false so the caller decides what
        // happens next.
        if ((code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE) && pageNavigator != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) goBack();
            return true;
        }
        if (consumeKey(event)) return true;
        var navigator = pageNavigator;
        if (navigator != null && navigator.handleKey(event)) return true;
        return false;
    }

    public final void goBack() {
        PageNavigator navigator = pageNavigator;
        if (navigator == null) { requireActivity().finish(); return; }

        if (!navigator.isBusy()) {
            Activity host = (AppCompatActivity) navigator.activity;
            if (host.getCurrentFocus() != null) {
                View focused = host.getCurrentFocus();
                // Focus outside the navigator exits only when canGoBack() fails.
                if (focused == null || !navigator.containsFocus(focused)) {
                    if (!navigator.canGoBack()) exitOnDoubleBack();
                    return;
                }
            }
            exitOnDoubleBack();
        }
    }

    // First press announces confirmation; the second within two seconds closes the app.
    public final void exitOnDoubleBack() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no earlier press is pending. elapsedRealtime is unaffected by wall-clock
        // changes. Example: a press at 10000 ms then one at 11500 ms (1500 apart) exits. A second
        // press at 12500 ms (2500 apart) only shows the toast again and restarts the window.
        if (lastBackPressTime > 0 && now - lastBackPressTime <= 2000) {
            lastBackPressTime = 0;
            if (exitToast != null) exitToast.cancel();
            exitToast = null;
            // finishAffinity closes every activity in the task, and finishAndRemoveTask also drops
            // the task from recents.
            requireActivity().finishAffinity();
            requireActivity().finishAndRemoveTask();
            return;
        }
        lastBackPressTime = now;
        // The previous toast is cancelled so repeated presses do not queue toasts.
        if (exitToast != null) exitToast.cancel();
        exitToast = Toast.makeText(requireContext().getApplicationContext(), R.string.exit_confirm, Toast.LENGTH_SHORT);
        exitToast.show();
    }
}
