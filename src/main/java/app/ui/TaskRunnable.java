/*
 * Runnable that holds four untyped references and an integer selector; run() casts them by kind
 * and performs one of eleven branches. Kinds 0 and 2 move focus on auth and list screens. Kinds 1
 * and 5 post a stats event to an API base URL, catching every failure and only logging it, and
 * kind 4 turns a DLNA lookup result into a device picker or a toast. Kind 3 hands U1.f_2 tasks on
 * with a WorkDatabase, and kind 7 builds a media-session queue once every artwork future has
 * finished. Kinds 6 and 8 and the default call into a w1.G_2 object, and kind 9 does too, while
 * kinds 6 and 10 and above report through a completer.
 */
package app.ui;

import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;
import app.download2.FileEntry;
import app.download2.StorageType;
import app.helpers.CommonHelpers;
import app.media.DlnaDevice;
import app.playback.DialogChoiceListener;
import app.playback3.StatsSender;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase;

import f0.Q_2;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import w1.A0_2;
import w1.Y_2;
import w1.r0_2;
import w1.w0_2;

// Shared runnable; kind selects which action run() performs.
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 9 select their own case; any other value, negative ones included, runs the
     * default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Arguments are stored unchecked; a value of the wrong type surfaces only when run() casts it,
     * as a ClassCastException.
     */
    public TaskRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // The first argument is not stored.
    public TaskRunnable(Object ignored, String first, Context second, Object third, LinkedHashMap fourth, int kind) {
        // Field types here (String, Context, LinkedHashMap) match the casts that kinds 1 and 5
        // apply to first, second and fourth.
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The button gets focus only when the flag is false and the step is not RESET; for
                // example flag false with step PASSWORD focuses the button, while step RESET or a
                // true flag focuses the EditText.
                if (!((kotlin.jvm.internal.Ref.BooleanRef) this.first).element && ((kotlin.jvm.internal.Ref.ObjectRef) this.second).element != AuthStep.RESET) {
                    ((Button) this.fourth).requestFocus();
                } else {
                    ((EditText) this.third).requestFocus();
                }
                return;
            case 1: {
                String baseUrl = (String) this.first;
                String sessionId = (String) this.third;
                LinkedHashMap params = (LinkedHashMap) this.fourth;
                Object result;
                // The labeled blocks send any Throwable from trimming, domain lookup or sending
                // into createFailure, so run() never throws here; on success result is Unit.
                l1: {
                    Throwable error;
                    l2: {
                        String url;
                        boolean blank;
                        try {
                            url = kotlin.text.StringsKt.trim(baseUrl).toString();
                            blank = kotlin.text.StringsKt.isBlank(url);
                        } catch (Throwable ex) {
                            error = ex;
                            break l2;
                        }
                        Context context = (Context) this.second;
                        try {
                            // Without an explicit base URL, the first configured API domain is used.
                            if (blank) {
                                // Only the first configured domain is tried; an empty domain list
                                // yields the empty string, which then reaches the blank check
                                // below.
                                url = (String) kotlin.collections.CollectionsKt.firstOrNull(AppApiDomainManager.httpFactory.getInstance(context).getApiDomains(null));
                                if (url == null) {
                                    url = "";
                                }
                            }
                            String apiBase = q4.k.i1(url, '/');
                            if (kotlin.text.StringsKt.isBlank(apiBase)) {
                                // This exception is caught just below and turned into a failure
                                // result, so a missing API base ends in a log line, not a crash.
                                throw new IllegalStateException("API \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d");
                            }
                            // The endpoint is the derived base with "/stats" appended; the event
                            // name is "player_start" and the session id is sent as the event's
                            // value alongside params.
                            new StatsSender(context).sendStatsWithParams(apiBase.concat("/stats"), "player_start", sessionId, params);
                            result = kotlin.Unit.INSTANCE;
                            break l1;
                        } catch (Throwable ex) {
                            error = ex;
                        }
                    }
                    result = kotlin.ResultKt.createFailure(error);
                }
                // Whatever error R3.g.a yields is logged as a warning under the ExternalStartStats
                // tag; nothing is retried or rethrown.
                Throwable error = R3.g.a(result);
                if (error != null) {
                    Log.w("ExternalStartStats", "Unable to send external player start", error);
                }
                return;
            }
            case 2: {
                // A null from the set lookup falls back to position 0 before being combined with
                // the index range of the second list.
                Integer integer = (Integer) S3.m_2.c1((Set) this.first);
                int position = android.support.v4.media.session.b_2.p(integer != null ? integer.intValue() : 0, kotlin.collections.CollectionsKt.getIndices((ArrayList) this.second));
                ArrayList views = (ArrayList) this.third;
                ((LinearLayout) views.get(position)).requestFocus();
                View scroll = (ScrollView) this.fourth;
                // post defers the scroll to a later message on the view's queue, after
                // requestFocus has returned; the target y is the row's top at that moment.
                scroll.post(() -> ((ScrollView) scroll).smoothScrollTo(0, ((LinearLayout) views.get(position)).getTop()));
                return;
            }
            case 3: {
                List tasks = (List) this.first;
                // Each task receives the value from the b2.h_2 object before the same list object
                // is passed on with the WorkDatabase.
                for (U1.f_2 task : (List<U1.f_2>) tasks) {
                    task.a(((b2.h_2) this.second).a);
                }
                U1.h_2.b((T1.b_2) this.third, (WorkDatabase) this.fourth, tasks);
                return;
            }
            case 4: {
                Dialog dialog = (AlertDialog) this.first;
                // If the dialog was already closed, the lookup result is dropped and neither a
                // toast nor a picker appears.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    Serializable fallback = kotlin.collections.CollectionsKt.emptyList();
                    Serializable value = (Serializable) this.second;
                    // A failure result (kotlin.Result.Failure) is replaced by the fallback and treated as an
                    // empty device list.
                    List list = (List) (!(value instanceof kotlin.Result.Failure) ? value : fallback);
                    boolean empty = list.isEmpty();
                    Context context = (Context) this.third;
                    if (empty) {
                        Throwable error = R3.g.a(value);
                        String message;
                        // The failure's own message is shown when there is one; otherwise, and for
                        // a successful but empty list, the fixed text is used.
                        if (error == null || (message = error.getMessage()) == null) {
                            message = "\u0422\u0435\u043b\u0435\u0432\u0438\u0437\u043e\u0440 DLNA \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d";
                        }
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(context, message, 1).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("\u0422\u0440\u0430\u043d\u0441\u043b\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0444\u0430\u0439\u043b");
                        // Since list is a Collection, the default of 10 is unused and the capacity
                        // equals the device count.
                        int size = kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10);
                        ArrayList names = new ArrayList<>(size);
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            names.add(((DlnaDevice) iterator.next()).name);
                        }
                        // Names keep list order, so the position picked in the dialog indexes the
                        // same DlnaDevice in the list handed to DialogChoiceListener.
                        CharSequence[] sequences = (CharSequence[]) names.toArray(new String[0]);
                        FileEntry entry = (FileEntry) this.fourth;
                        // A null listener on the negative button means it just closes the picker.
                        builder.setItems(sequences, new DialogChoiceListener(list, context, entry))
                                .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null).show();
                    }
                }
                return;
            }
            case 5: {
                // Same pattern as kind 1, but the blank check is on the URL before q4.k.i1 is
                // applied, and the event is "download" with the storage type's label as its value.
                String baseUrl = (String) this.first;
                StorageType type = (StorageType) this.third;
                LinkedHashMap params = (LinkedHashMap) this.fourth;
                Object result;
                l3: {
                    Throwable error;
                    l4: {
                        String url;
                        boolean blank;
                        try {
                            url = kotlin.text.StringsKt.trim(baseUrl).toString();
                            blank = kotlin.text.StringsKt.isBlank(url);
                        } catch (Throwable ex) {
                            error = ex;
                            break l4;
                        }
                        Context context = (Context) this.second;
                        try {
                            if (blank) {
                                AppHttpFactory factory = AppApiDomainManager.httpFactory;
                                // checkNotNull throws NullPointerException for a null context; the
                                // surrounding catch turns it into a failure that is only logged.
                                kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                                url = (String) kotlin.collections.CollectionsKt.firstOrNull(factory.getInstance(context).getApiDomains(null));
                                if (url == null) {
                                    url = "";
                                }
                            }
                            if (kotlin.text.StringsKt.isBlank(url)) {
                                throw new IllegalStateException("API \u043d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d");
                            }
                            kotlin.jvm.internal.Intrinsics.checkNotNull(context);
                            // The request goes to the derived base plus "/stats".
                            new StatsSender(context).sendStatsWithParams(q4.k.i1(url, '/') + "/stats", "download", type.label, params);
                            result = kotlin.Unit.INSTANCE;
                            break l3;
                        } catch (Throwable ex) {
                            error = ex;
                        }
                    }
                    result = kotlin.ResultKt.createFailure(error);
                }
                Throwable error = R3.g.a(result);
                if (error != null) {
                    // Send failures are only logged under the DownloadActionStats tag.
                    Log.w("DownloadActionStats", "Unable to send download event", error);
                }
                return;
            }
            case 6: {
                t.n_2 completer = (t.n_2) this.second;
                w1.w_2 controllerInfo = (w1.w_2) this.third;
                app.media3.C_2 action = (app.media3.C_2) this.fourth;
                w1.G_2 controller = (w1.G_2) this.first;
                // getClass() throws NullPointerException for a null controller before the try, so
                // that case is not reported through the completer.
                controller.getClass();
                try {
                    // The value from controller.c goes to completer.l; a RuntimeException goes to
                    // completer.j, and other Throwables are not caught here.
                    completer.l(controller.c(controllerInfo, action));
                } catch (RuntimeException e) {
                    completer.j(e);
                }
                return;
            }
            case 7: {
                V1.d_2 collector = (V1.d_2) this.first;
                AtomicInteger counter = (AtomicInteger) this.second;
                ArrayList requests = (ArrayList) this.third;
                ArrayList futures = (ArrayList) this.fourth;
                collector.getClass();
                // Builds the queue only once every bitmap future has completed.
                if (counter.incrementAndGet() == requests.size()) {
                    ArrayList list = new ArrayList<>();
                    for (int index = 0; index < futures.size(); index++) {
                        app.coroutines.A_2 future = (app.coroutines.A_2) futures.get(index);
                        Bitmap bitmap;
                        block5: {
                            // A null future and a cancelled or failed one both leave bitmap null;
                            // other exception types propagate out of run().
                            if (future != null) {
                                Exception error;
                                try {
                                    bitmap = (Bitmap) CommonHelpers.getUninterruptibly(future);
                                    break block5;
                                } catch (CancellationException e1) {
                                    error = e1;
                                } catch (ExecutionException e1) {
                                    error = e1;
                                }
                                Object lock;
                                lock = i0.b_2.b;
                                // Logging happens while holding the i0.b_2.b lock.
                                synchronized (lock) {
                                    Log.d("MediaSessionLegacyStub", i0.b_2.a("Failed to get bitmap", error));
                                }
                            }
                            bitmap = null;
                        }
                        f0.N_2 request = (f0.N_2) requests.get(index);
                        int folderTypeFlag = w1.n_2.a;
                        // An empty media id becomes null in the description.
                        String mediaId = request.a.equals("") ? null : request.a;
                        Bitmap artwork = bitmap != null ? bitmap : null;
                        Q_2 metadata = request.d;
                        Bundle bundle = metadata.K;
                        if (bundle != null) {
                            // The extras are copied with the Bundle copy constructor, so the keys
                            // added below do not change the metadata's own bundle.
                            bundle = new Bundle(bundle);
                        }
                        Integer folderType = metadata.q;
                        int hasFolder;
                        // A folder type of -1 counts as absent, just like null.
                        if (folderType != null && folderType.intValue() != -1) {
                            hasFolder = 1;
                        } else {
                            hasFolder = 0;
                        }
                        Integer mediaType = metadata.J;
                        int hasType;
                        if (mediaType != null) {
                            hasType = 1;
                        } else {
                            hasType = 0;
                        }
                        // A bundle is created only when a key will be written, so items without
                        // extras keep a null bundle.
                        if (hasFolder != 0 || hasType != 0) {
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            if (hasFolder != 0) {
                                folderType.getClass();
                                // The folder type is converted by w1.n_2.a before being stored as
                                // a long.
                                bundle.putLong("android.media.extra.BT_FOLDER_TYPE", w1.n_2.a(folderType));
                            }
                            if (hasType != 0) {
                                mediaType.getClass();
                                bundle.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", mediaType.intValue());
                            }
                        }
                        AbstractCollection browserActions = metadata.L;
                        // Browser action ids are added only when there is at least one.
                        if (!browserActions.isEmpty()) {
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST", new ArrayList<>(browserActions));
                        }
                        CharSequence title = metadata.a;
                        CharSequence descriptionText = metadata.g_2;
                        CharSequence subtitle = metadata.f;
                        CharSequence displayTitle = metadata.e;
                        // Values are taken in the key order of x1.k.l, skipping empty ones; for
                        // example a title, an empty artist and an album fill the first two lines
                        // with title and album, and the third comes from the next non-empty key.
                        // AUTHOR and unlisted keys always give null, and slots left unfilled stay
                        // null.
                        if (displayTitle == null) {
                            // Fill the three description lines from the first non-empty metadata values.
                            CharSequence[] sequences = new CharSequence[3];
                            int keyIndex = 0;
                            int seqIndex = 0;
                            while (seqIndex < 3) {
                                String[] keys = x1.k.l;
                                if (keyIndex >= keys.length) {
                                    break;
                                }
                                int nextIndex = keyIndex + 1;
                                String key = keys[keyIndex];
                                key.getClass();
                                CharSequence value;
                                switch (key) {
                                    case "android.media.metadata.ARTIST":
                                        value = metadata.b;
                                        break;
                                    case "android.media.metadata.WRITER":
                                        value = metadata.A;
                                        break;
                                    case "android.media.metadata.DISPLAY_SUBTITLE":
                                        value = subtitle;
                                        break;
                                    case "android.media.metadata.DISPLAY_DESCRIPTION":
                                        value = descriptionText;
                                        break;
                                    case "android.media.metadata.COMPOSER":
                                        value = metadata.B;
                                        break;
                                    case "android.media.metadata.ALBUM":
                                        value = metadata.c;
                                        break;
                                    case "android.media.metadata.TITLE":
                                        value = title;
                                        break;
                                    case "android.media.metadata.ALBUM_ARTIST":
                                        value = metadata.d;
                                        break;
                                    case "android.media.metadata.AUTHOR":
                                    default:
                                        value = null;
                                        break;
                                }
                                if (!TextUtils.isEmpty(value)) {
                                    sequences[seqIndex] = value;
                                    seqIndex++;
                                }
                                keyIndex = nextIndex;
                            }
                            displayTitle = sequences[0];
                            subtitle = sequences[1];
                            descriptionText = sequences[2];
                        } else {
                            // With an explicit display title, the plain title is kept separately
                            // in the extras under the media3 title key.
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putCharSequence("androidx.media3.mediadescriptioncompat.title", title);
                        }
                        Uri mediaUri = request.f.a;
                        Uri artUri = metadata.n;
                        x1.j_2 itemDescription = new x1.j_2(mediaId, displayTitle, subtitle, descriptionText, artwork, artUri, bundle, mediaUri);
                        // index starts at 0 and only grows, so the queue id is always the item's
                        // position in futures.
                        long queueId = index == -1 ? -1L : index;
                        list.add(new x1.t_2(itemDescription, queueId));
                    }
                    // The finished list, in future order, is handed to Y_2.C together with the
                    // collector's field.
                    Y_2.C(((Y_2) collector.m).o, list);
                }
                return;
            }
            case 8: {
                w1.G_2 controller = (w1.G_2) this.first;
                // The w call and the a call happen only when controller.j() returns false;
                // otherwise nothing runs.
                if (!controller.j()) {
                    controller.w();
                    A0_2 state = controller.t;
                    ((r0_2) this.second).a(state, (w1.w_2) this.third, (List) this.fourth);
                }
                return;
            }
            case 9: {
                w0_2 listeners = (w0_2) this.first;
                w1.G_2 controller = (w1.G_2) this.second;
                boolean connected = controller.j();
                w1.w_2 info = (w1.w_2) this.third;
                w1.l listener = (w1.l) this.fourth;
                // When j() is true, the info is removed from listeners.g_2 and the listener is
                // handed to x2.n_2.a; otherwise those four objects are stored in an A.k and a
                // callback is attached to the future from controller.m(info).
                if (connected) {
                    listeners.g_2.remove(info);
                    x2.n_2.a(listener);
                } else {
                    app.coroutines.A_2 future = controller.m(info);
                    A.k repository = new A.k();
                    repository.l_2 = listeners;
                    repository.i = info;
                    repository.j = controller;
                    repository.k_2 = listener;
                    app.media3.A_2 executor = new app.media3.A_2(4, listeners);
                    // The callback runs on the app.media3.A_2 executor built from listeners with
                    // the value 4.
                    future.a(new e3.v_2(future, 0, repository), executor);
                }
                return;
            }
            default: {
                i0.k runner = (i0.k) this.third;
                app.coroutines.A_2 future = (app.coroutines.A_2) this.fourth;
                boolean connected = ((w1.G_2) this.first).j();
                e3.p_2 completer = (app.coroutines.G_2) this.second;
                // When j() is true, the completer gets null at once and runner.b is never called.
                if (connected) {
                    completer.l(null);
                } else {
                    try {
                        runner.b(future);
                        // completer.l sits inside the try, so a Throwable from runner.b or from l
                        // itself goes to completer.m.
                        completer.l(null);
                    } catch (Throwable error) {
                        completer.m(error);
                    }
                }
                return;
            }
        }
    }
}
