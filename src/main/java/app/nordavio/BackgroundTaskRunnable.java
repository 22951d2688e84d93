/*
 * Packs one deferred action into a Runnable: taskType selects the action, and target, argument and
 * payload are cast to whatever that action expects. run casts without checks, so each taskType
 * must be paired with matching object types or a ClassCastException is thrown when the task runs.
 */
package app.nordavio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.BackoffAdapter;
import app.api.RetryPolicy;
import app.cache.asset.Callback;
import app.media.CastChoice;
import app.media.CastOptions;
import app.media.DlnaDevice;
import app.media.IntentWorkCoroutineKt;
import app.media.ProgressReporter;
import app.media.ResumePromptTask;
import app.poster.PosterLoader;
import app.poster.PosterTarget;
import app.tv.display.DisplayModeController;
import app.lift.util.AppHelpers;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.WholeFileDownloadActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs one of several small deferred tasks, chosen by {@code taskType}.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final int argument;
    public final Object payload;

    public BackgroundTaskRunnable(Object target, int argument, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int quality = 0;
        int audioId = -1;
        Object found = null;
        int argument = this.argument;
        Object payload = this.payload;
        Object target = this.target;
        int taskType = this.taskType;
        switch (taskType) {
            // Scrolls so the row at index argument sits at the top of the visible area; argument
            // must be a valid index into rows.
            case 0: {
                ArrayList rows = (ArrayList)payload;
                ScrollView scrollView = (ScrollView)target;
                scrollView.smoothScrollTo(0, ((LinearLayout)rows.get(argument)).getTop());
                return;
            }
            // For each holder whose d flag is false, argument is passed to holder.b.a unless it is
            // -1, c is set, and holder.a goes to payload. Holders with d set are skipped entirely.
            case 4: {
                // A CopyOnWriteArraySet iterator walks a snapshot, so holders added during the
                // loop are not visited.
                Iterator iterator = ((CopyOnWriteArraySet)target).iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    i0.r_2 holder = (i0.r_2)next;
                    if (!holder.d) {
                        // With argument -1 only the b.a call is skipped; c is still set and
                        // payload is still called.
                        if (argument != -1) {
                            holder.b.a(argument);
                        }
                        holder.c = true;
                        ((i0.p_2)payload).a(holder.a);
                    }
                }
                return;
            }
            // Unpacks the Pair payload into an Integer and an E0.G_2, then passes both with
            // argument to the collector reached through target.j.j.
            case 6: {
                q0.k collector = (q0.k)((p0.d0_2)target).j.j;
                Pair pair = (Pair)payload;
                collector.v((Integer)pair.first, (E0.G_2)pair.second, argument);
                return;
            }
            // Passes the entry's a and b fields, plus argument, to payload's v.
            case 7: {
                v0.l entry = (v0.l)target;
                ((v0.m_2)payload).v(entry.a, entry.b, argument);
                return;
            }
            // Every other taskType, including 1, 2, 3 and 5, treats target as a
            // DisplayModeController whose playerView is a Callback, and passes argument and
            // payload to its onResult.
            default: {
                Callback callback = (Callback)(((DisplayModeController)target).playerView);
                callback.onResult(argument, (Serializable)payload);
            }
        }
    }

    /**
     * Sets the same four fields as the first constructor; only the order of the argument and
     * payload parameters differs.
     */
    public BackgroundTaskRunnable(Object target, Object payload, int argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
    }
}
