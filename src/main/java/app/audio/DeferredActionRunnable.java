/*
 * Bundles one pending action, chosen by kind, with a target and an argument so that it can be
 * posted as a Runnable. run() casts target and argument to the types that kind expects, so a kind
 * paired with the wrong objects throws ClassCastException. Kinds cover audio device rerouting,
 * keyboard and focus handling, dialog and activity guards, session acquisition, library indexing
 * and refresh, media controller state, custom command results, and card and scroll behaviour. The
 * three-argument constructor takes any kind, while the other one always builds kind 10.
 */
package app.audio;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import acquisition.SessionManager;
import acquisition.SessionReference;

import app.util.view.CardHelper;

import network.AppUtils;

import app.media2.ListenerAdapter;

import app.compat.ContentRepository;

import dispatch.DispatchHost;

import app.ui2.FavoritesScreen;

import kotlin.jvm.functions.Function0;

import futures.ResultFuture;

import kotlinx.coroutines.android.HandlerDispatcher;

import app.melnenia.HomeFragment;

import io.lift.app.nativeui.tv.browse.NativeTvFilterFlowLayout;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import library.LibraryController;
import library.LibraryIndexer;
import library.LibraryItem;
import library.LibraryLoader;

import media.AudioFormat2;
import media.MediaPlayer;

import app.navigation.FocusNavigator;

import app.dispatch.ContentProbe;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import session.CloseDialogContinuation;
import androidx.media3.session.MediaSession.ControllerInfo;
import session.MediaControllerImpl;
import session.MediaSessionState;
import session.SessionEvent;

import sources.SourceBucket;
import sources.SourceEntry;

import androidx.media3.common.util.Log;

import app.cards.GridPopulator;
import app.cards.ScrollAnimationHelper;

// Runs one of several deferred actions, chosen by kind, on target with argument.
public final class DeferredActionRunnable implements Runnable {
    /**
     * Kinds 0 through 19 each have their own case. Any other value, negative ones included, runs
     * the default HomeFragment scroll-reset branch.
     */
    public final int kind;

    public final Object target;

    public final Object argument;

    /**
     * Builds kind 10, which only runs the given runnable. controllerInfo is not stored.
     */
    public DeferredActionRunnable(MediaControllerImpl mediaControllerImpl, ControllerInfo controllerInfo, Runnable runnable) {
        super();
        this.kind = 10;
        this.target = mediaControllerImpl;
        this.argument = runnable;
    }

    @Override
    public final void run() {
        // Stays null unless the system service really is an InputMethodManager, in which case the
        // keyboard is simply not shown.
        InputMethodManager inputMethodManager = null;
        boolean activateCard = false;
        switch (kind) {
            case 0:
                ContentRepository contentRepository = (ContentRepository) target;
                // The listener slot is checked again on the handler thread, because it may have
                // been cleared between the post and this run.
                if ((AudioRoutingListener) contentRepository.quaternary != null) {
                    Config config = ((SaveSettingsTask) ((ListenerAdapter) contentRepository.secondary).target).config;
                    if (config == null) {
                        return;
                    }
                    Object obj = argument;
                    AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) obj;
                    // Rebuilding only when the device differs means a repeated callback for the
                    // same device does no work.
                    if (!audioDeviceInfo.equals(config.audioDevice)) {
                        config.audioDevice = audioDeviceInfo;
                        // The new output is built from the config's view, player, the newly stored
                        // device and its subtitles, and is then applied.
                        config.apply(AudioTrack2.create(config.view, config.player, config.audioDevice, config.getSubtitles()));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                EditText editText = (EditText) target;
                // Focus comes first so that showSoftInput has a focused editor. The flag 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                editText.requestFocus();
                Object systemService = ((FavoritesScreen) argument).activity.getSystemService("input_method");
                if (systemService instanceof InputMethodManager) {
                    inputMethodManager = (InputMethodManager) systemService;
                }
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, 1);
                    return;
                }
                return;
            case 2:
                Dialog dialog = (Dialog) target;
                Ref.ObjectRef valueRef = (Ref.ObjectRef) argument;
                // The stored callback runs only while the dialog is still showing. For a dismissed
                // dialog the action is dropped.
                if (dialog.isShowing()) {
                    ((Function0) valueRef.element).invoke();
                    return;
                }
                return;
            case 3:
                ((DispatchHost) target).dispatch((HandlerDispatcher) argument);
                return;
            case 4:
                SessionReference sessionReference = (SessionReference) target;
                SessionManager sessionManager = sessionReference.manager;
                // Nothing is acquired when the manager has no outstanding prepare or this
                // reference was already released, so a released reference is never added to the
                // list.
                if (sessionManager.prepareCount == 0 || sessionReference.released) {
                    return;
                }
                Looper looper = sessionManager.playbackLooper;
                // getClass() throws NullPointerException if no playback looper is set.
                looper.getClass();
                AudioFormat2 audioFormat2 = (AudioFormat2) argument;
                sessionReference.session = sessionManager.acquireSession(looper, sessionReference.dispatcher, audioFormat2, false);
                // The reference is added to the manager's list only after its session has been
                // acquired.
                sessionManager.references.add(sessionReference);
                return;
            case 5:
                NativeTvFilterFlowLayout filterFlowLayout = (NativeTvFilterFlowLayout) target;
                // The first child of the layout is preferred. The button gets focus only when the
                // layout has no children.
                View child = filterFlowLayout.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                    return;
                }
                ((Button) argument).requestFocus();
                return;
            case 6:
                ((View) target).scrollTo(0, 0);
                ((View) argument).requestFocus();
                return;
            case 7:
                LibraryIndexer libraryIndexer = (LibraryIndexer) target;
                AppUtils.checkState(libraryIndexer.started);
                libraryIndexer.pendingIds.remove((String) argument);
                if (libraryIndexer.callback != null) {
                    // A reschedule happens only when a callback is attached. Otherwise the id is
                    // just removed from the pending set.
                    libraryIndexer.schedule(-9223372036854775807L);
                    return;
                }
                return;
            case 8:
                ListenerAdapter listenerAdapter = ((LibraryLoader) target).adapter;
                LibraryItem libraryItem = (LibraryItem) argument;
                // Looks up the bucket by the item's URI. An unknown URI does nothing, and a known
                // one is refreshed with the flag true.
                SourceBucket sourceBucket = (SourceBucket) ((LibraryController) listenerAdapter.target).tracker.buckets.get(libraryItem.uri);
                SourceBucket sourceBucket2 = sourceBucket;
                if (sourceBucket != null) {
                    SourceBucket.refresh(sourceBucket2, libraryItem.uri, true);
                    return;
                }
                return;
            case 9:
                ((ContentProbe) target).onEvent((SessionEvent) argument);
                return;
            case 10:
                ((MediaControllerImpl) target).getClass();
                ((Runnable) argument).run();
                return;
            case 11:
                ((MediaControllerImpl) target).updateState(null, (MediaSessionState) argument);
                return;
            case 12:
                MediaControllerImpl mediaControllerImpl2 = (MediaControllerImpl) target;
                MediaSessionState mediaSessionState = mediaControllerImpl2.state;
                MediaPlayer mediaPlayer = mediaSessionState.player;
                ExoPlayer exoPlayer = (ExoPlayer) argument;
                // This is a reference comparison. A new state is built only when a different
                // player object arrives, and the old state is passed along with it.
                if (exoPlayer != mediaPlayer) {
                    mediaControllerImpl2.updateState(mediaSessionState, new MediaSessionState(exoPlayer));
                    return;
                }
                return;
            case 13:
                ResultFuture resultFuture = (ResultFuture) target;
                CloseDialogContinuation result;
                try {
                    // The result is read through get(); these never run.
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // get() waits for the outcome and reports cancellation or failure; checkNotNull
                    // rejects a null result.
                    result = (CloseDialogContinuation) resultFuture.get();
                    AppUtils.checkNotNull(result, "SessionResult must not be null");
                } catch (CancellationException e) {
                    Log.w("MediaSessionLegacyStub", "Custom command cancelled", e);
                    // Cancellation maps to code 1 and failure or interruption to -1, so the
                    // receiver still gets a send when the command does not complete normally.
                    result = new CloseDialogContinuation(1);
                } catch (ExecutionException | InterruptedException e2) {
                    Log.w("MediaSessionLegacyStub", "Custom command failed", e2);
                    result = new CloseDialogContinuation(-1);
                }
                Bundle extras = result.extras;
                ((ResultReceiver) argument).send(result.code, extras);
                return;
            case 14:
                ((GridPopulator) argument).getClass();
                View view2 = (View) target;
                View findViewById = view2.findViewById(2131362492);
                // The card counts as active when either the card view or that child view has
                // focus.
                if (view2.hasFocus() || findViewById.hasFocus()) {
                    activateCard = true;
                }
                CardHelper.activateCard(view2, activateCard, true);
                return;
            case 15:
                View view3 = (View) target;
                // Does nothing while the view is hidden or has zero width, because its drawing
                // rect would not be meaningful yet.
                if (!view3.isShown() || view3.getWidth() <= 0) {
                    return;
                }
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) argument;
                if (horizontalScrollView.getWidth() <= 0) {
                    return;
                }
                Rect rect = new Rect();
                view3.getDrawingRect(rect);
                horizontalScrollView.offsetDescendantRectToMyCoords(view3, rect);
                // A margin of 2 dp, truncated to whole pixels. At density 2.0 it is 4 px.
                int margin = (int) (2 * view3.getResources().getDisplayMetrics().density);
                int scrollX = horizontalScrollView.getScrollX();
                int visibleLeft = horizontalScrollView.getPaddingLeft() + scrollX + margin;
                int scrollX2 = horizontalScrollView.getScrollX();
                // The visible window is in the scroll view's content coordinates, inset by padding
                // and margin. For example, with width 1000, scrollX 300, padding 20 on each side
                // and margin 4, the window runs from 324 to 1276.
                int visibleRight = horizontalScrollView.getWidth() + scrollX2 - horizontalScrollView.getPaddingRight() - margin;
                int i = rect.left;
                int i2 = 0;
                // Scrolls left by the overhang if the view starts before the window, and otherwise
                // right if it ends after it. For example, rect.left 300 against visibleLeft 324
                // gives -24. A view wider than the window aligns its left edge.
                if (i < visibleLeft) {
                    i2 = i - visibleLeft;
                } else {
                    int i3 = rect.right;
                    if (i3 > visibleRight) {
                        i2 = i3 - visibleRight;
                    }
                }
                if (i2 != 0) {
                    horizontalScrollView.smoothScrollBy(i2, 0);
                    return;
                }
                return;
            case 16:
                View view4 = (View) target;
                // Scrolls only if the view still has focus when this runs, so focus that moved on
                // in the meantime is not followed.
                if (view4.hasFocus()) {
                    ((FocusNavigator) argument).scrollIntoView(view4);
                    return;
                }
                return;
            case 17:
                NativeTvPeopleActivity nativeTvPeopleActivity = (NativeTvPeopleActivity) target;
                Ref.ObjectRef valueRef2 = (Ref.ObjectRef) argument;
                // Skips the callback once the activity is finishing or destroyed, so it never
                // touches a dead activity.
                if (nativeTvPeopleActivity.isFinishing() || nativeTvPeopleActivity.isDestroyed()) {
                    return;
                }
                ((Function0) valueRef2.element).invoke();
                return;
            case 18:
                SourceEntry sourceEntry = (SourceEntry) target;
                // The pending flag is cleared whether or not the load below goes ahead.
                sourceEntry.pending = false;
                Uri uri = sourceEntry.owner.primaryUri;
                // Loads the new URI only if this entry still matches the owner's primary URI or is
                // forced.
                if (sourceEntry.uri.equals(uri) || sourceEntry.forced) {
                    sourceEntry.load((Uri) argument);
                    return;
                }
                return;
            case 19:
                PlayerView.a((PlayerView) target, (Bitmap) argument);
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) target;
                // Acts only while the fragment is active and the argument is still the exact focus
                // target object. A newer focus target makes this action a no-op.
                if (!homeFragment.isActive() || homeFragment.focusTarget != (View) argument) {
                    return;
                }
                ScrollView scrollView = homeFragment.content;
                // Kotlin lateinit check: throws if content was never set.
                if (scrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("content");
                    throw null;
                }
                // The scroll is reset only while the scroll view is shown on screen.
                if (scrollView.isShown()) {
                    WeakHashMap activeAnimators = ScrollAnimationHelper.activeAnimators;
                    ScrollView scrollView2 = homeFragment.content;
                    if (scrollView2 != null) {
                        ScrollAnimationHelper.resetScroll(scrollView2);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("content");
                        throw null;
                    }
                }
                return;
        }
    }

    public DeferredActionRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
