/*
 * Runnable that dispatches on kind to one of four jobs, reading the untyped target, number,
 * payload and extra fields differently for each kind. Kind 0 scrolls a horizontal strip to one
 * child. Kind 1 runs a TrackOptionsResult for a DlnaCastActivity. Kind 2 completes a pending
 * sequenced future for the controller matched by binder, using a close-dialog response. Every
 * other kind reports a result code to a ControllerCallback for that controller. The first
 * constructor takes kind explicitly, while the two ControllerListeners constructors fix it at 2
 * and 3.
 */
package app.cast.ui;

import app.cache.util.CollectionUtils;
import kotlin.collections.CollectionsKt;
import kotlin.Result;
import app.controllers.ControllerRegistry;
import app.download.DownloadMetadata;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.util.Log;
import app.maps.KeyedMap;
import app.media.CastChoice;
import app.media.CastOptions;
import app.media.FranchiseCatalog;
import app.media.StreamEntry;
import app.playback.PlayerPreferences;
import app.session.CloseDialogContinuation;
import app.session.ControllerCallback;
import app.session.ControllerInfo;
import app.session.ControllerListeners;
import app.session.ControllerRecord;
import app.session.SequencedFuture;
import app.sheets.BottomSheetHolder;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.TrackOptionsResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; any value other than 0, 1 or 2 takes the default branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Child index for kind 0, sequence number for kind 2, result code for kind 3.
     */
    public final int number;
    public final Object payload;
    public final Object extra;

    /**
     * The objects passed must match the casts of the chosen kind: for kind 0, a LinearLayout
     * target, a HorizontalScrollView payload and a PlayerOverlay extra. Otherwise run throws
     * ClassCastException.
     */
    public TaskRunnable(KeyEvent.Callback callback, int number, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = callback;
        this.number = number;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Scrolls the strip so that the child at the given index is visible.
                LinearLayout linearLayout = (LinearLayout) this.target;
                // getChildAt returns null for an out-of-range index, in which case nothing
                // scrolls.
                View childAt = linearLayout.getChildAt(this.number);
                if (childAt != null) {
                    // Offsets the child's left edge by dp(28) and clamps at 0, so a child near the
                    // start never yields a negative scroll position.
                    int dp = childAt.getLeft() - ((PlayerOverlay) this.extra).dp(28);
                    if (dp < 0) {
                        dp = 0;
                    }
                    ((HorizontalScrollView) this.payload).smoothScrollTo(dp, 0);
                    return;
                }
                return;
            }
            case 1: {
                // The result object is built and run immediately on the current thread.
                new TrackOptionsResult((DlnaCastActivity) this.target, this.number, this.payload, (String) this.extra).run();
                return;
            }
            case 2: {
                ControllerListeners listeners = (ControllerListeners) this.target;
                IBinder binder = (IBinder) this.payload;
                int seq = this.number;
                CloseDialogContinuation response = (CloseDialogContinuation) this.extra;
                ControllerRegistry registry = listeners.registry;
                registry.checkAccess();
                ControllerInfo info = registry.findController(binder);
                ControllerRecord record;
                // An unknown binder leaves record null, so the branch ends without touching any
                // future.
                if (info != null) {
                    record = (ControllerRecord) ((KeyedMap) registry.records).get(info);
                } else {
                    record = null;
                }
                BottomSheetHolder bottomSheetHolder = record != null ? record.holder : null;
                if (bottomSheetHolder != null) {
                    Object lock = bottomSheetHolder.lock;
                    // The removal and completion happen together under the holder's lock.
                    synchronized (lock) {
                        // Removing by sequence number means a given number is completed at most
                        // once; a repeated delivery finds nothing.
                        SequencedFuture sequencedFuture = (SequencedFuture) ((KeyedMap) bottomSheetHolder.pending).remove(Integer.valueOf(seq));
                        if (sequencedFuture != null) {
                            // The classes are compared exactly. On a mismatch the entry is already
                            // removed, set is not called and only a warning is logged.
                            if (sequencedFuture.reference.getClass() == CloseDialogContinuation.class) {
                                sequencedFuture.set(response);
                            } else {
                                Log.w("SequencedFutureManager", "Type mismatch, expected " + String.valueOf(sequencedFuture.reference.getClass()) + ", but was " + String.valueOf(CloseDialogContinuation.class));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ControllerInfo controllerInfo = ((ControllerListeners) this.target).registry.findController((IBinder) this.payload);
                // If no controller matches the binder, the callback is never invoked.
                if (controllerInfo != null) {
                    ((ControllerCallback) this.extra).onResult(controllerInfo, this.number);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Builds a kind 2 task that completes sequence number seq with response.
     */
    public TaskRunnable(ControllerListeners listeners, IBinder iBinder, int seq, CloseDialogContinuation response) {
        this.kind = 2;
        this.target = listeners;
        this.payload = iBinder;
        this.number = seq;
        this.extra = response;
    }

    /**
     * Builds a kind 3 task that reports code to controllerCallback.
     */
    public TaskRunnable(ControllerListeners listeners, IBinder iBinder, ControllerCallback controllerCallback, int code) {
        this.kind = 3;
        this.target = listeners;
        this.payload = iBinder;
        this.extra = controllerCallback;
        this.number = code;
    }
}
