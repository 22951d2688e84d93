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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * One Runnable whose branch is picked by kind, and the fields mean different things per branch.
 * With kind 0, target is the strip, payload its scroll view, extra the overlay and number a child
 * index. With kind 1, target is the activity, number the request id, payload the result and extra
 * a stream URL. Kind 2 completes a pending dialog future. Any other kind reports a code to a
 * controller callback.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int number;
    public final Object payload;
    public final Object extra;

    /**
     * target is typed as KeyEvent.Callback so that both the strip view and the activity fit. The
     * other two constructors fix kind at 2 and 3.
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
                View childAt = linearLayout.getChildAt(this.number);
                // An index past the last child gives null, and then nothing scrolls.
                if (childAt != null) {
                    // The child's left edge is reduced by dp(28) so the child does not sit flush
                    // against the edge. A negative result is clamped because scroll positions
                    // start at 0.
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
                int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
                DlnaCastActivity activity = (DlnaCastActivity) this.target;
                boolean isFinishing = activity.isFinishing();
                // The result may arrive after the screen is gone, so no state is touched then.
                if (isFinishing || activity.isDestroyed()) {
                    return;
                }
                int callId = this.number;
                // Only the latest request is applied. Replies for an older requestId are dropped.
                if (callId != activity.requestId) {
                    return;
                }
                Object result = this.payload;
                // A failure skips track selection; its message is set further down.
                if (!(result instanceof Result.Failure)) {
                    CastOptions allTracks = (CastOptions) result;
                    List originalQualities = allTracks.qualities;
                    // In web mode a choice survives only if its variant key is ready. The key is
                    // "q" or "a", then applySeasonEpisode, "_" and the value, so quality 720
                    // checks "q" + applySeasonEpisode + "_720".
                    if (activity.webMode) {
                        ArrayList qualities2 = new ArrayList();
                        for (Object next : allTracks.qualities) {
                            CastChoice trackOption = (CastChoice) next;
                            StringBuilder sb = new StringBuilder("q");
                            sb.append(activity.sourceIndex);
                            sb.append("_");
                            sb.append(trackOption.value);
                            if (activity.isVariantReady(sb.toString())) {
                                qualities2.add(next);
                            }
                        }
                        ArrayList arrayList = new ArrayList();
                        for (Object next2 : allTracks.audios) {
                            CastChoice trackOption2 = (CastChoice) next2;
                            StringBuilder sb2 = new StringBuilder("a");
                            sb2.append(activity.sourceIndex);
                            sb2.append("_");
                            sb2.append(trackOption2.value);
                            if (activity.isVariantReady(sb2.toString())) {
                                arrayList.add(next2);
                            }
                        }
                        allTracks = new CastOptions(qualities2, arrayList);
                    }
                    // Quality values of 0 or below are not offered here.
                    ArrayList positiveQualities = new ArrayList();
                    for (Object element : allTracks.qualities) {
                        if (((CastChoice) element).value > 0) {
                            positiveQualities.add(element);
                        }
                    }
                    List playable = positiveQualities;
                    if (positiveQualities.isEmpty()) {
                        // The original list is checked here, not the filtered one.
                        boolean anyPositive = false;
                        for (Object element : originalQualities) {
                            if (((CastChoice) element).value > 0) {
                                anyPositive = true;
                                break;
                            }
                        }
                        // An empty list here makes the readiness check fail and sets the "no
                        // parameters" status.
                        if (anyPositive) {
                            playable = CollectionsKt.emptyList();
                        } else {
                            // This is a single placeholder choice with value 0.
                            playable = CollectionsKt.listOf(new CastChoice(0, "Исходное"));
                        }
                    }
                    List audios = allTracks.audios;
                    ArrayList nonNegativeAudios = new ArrayList();
                    for (Object element : audios) {
                        if (((CastChoice) element).value >= 0) {
                            nonNegativeAudios.add(element);
                        }
                    }
                    // Audios with negative values are dropped, unless that would leave none; then
                    // all are kept.
                    List playableAudios = nonNegativeAudios.isEmpty() ? audios : nonNegativeAudios;
                    activity.trackOptions = new CastOptions(playable, playableAudios);
                    StreamEntry candidate = null;
                    // The matching local stream is looked up only when applyVolumeBoostFlag is
                    // set, matching its url against extra.
                    if (activity.offlineCast) {
                        for (Object item : activity.playlistSources) {
                            StreamEntry streamEntry = (StreamEntry) item;
                            if (streamEntry.url.equals((String) this.extra)) {
                                candidate = streamEntry;
                                break;
                            }
                        }
                    }
                    StreamEntry apiStream = candidate;
                    // For a matched stream, qualities narrow to the one equal to its height.
                    // Failing that, they narrow to the first positive one, and failing that to a
                    // fixed placeholder with value 0.
                    if (apiStream != null) {
                        int fileQuality = apiStream.getHeight();
                        ArrayList matchingQualities = new ArrayList();
                        for (Object element : activity.trackOptions.qualities) {
                            if (((CastChoice) element).value == fileQuality) {
                                matchingQualities.add(element);
                            }
                        }
                        List playable3 = matchingQualities;
                        if (matchingQualities.isEmpty()) {
                            ArrayList positiveOptions = new ArrayList();
                            for (Object element : activity.trackOptions.qualities) {
                                if (((CastChoice) element).value > 0) {
                                    positiveOptions.add(element);
                                }
                            }
                            playable3 = CollectionsKt.take(positiveOptions, 1);
                        }
                        if (playable3.isEmpty()) {
                            playable3 = CollectionsKt.listOf(new CastChoice(0, "\u0421\u043a\u0430\u0447\u0430\u043d\u043d\u043e\u0435 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u043e"));
                        }
                        DownloadMetadata meta = apiStream.metadata;
                        Integer storedTrack = meta.audioTrack;
                        // The stored audio track is kept only if some offered audio has that
                        // value; otherwise it becomes -1. For example, a stored 3 against offered
                        // values 0 and 1 gives -1.
                        int audioTrackFlag = storedTrack != null ? storedTrack : -1;
                        Integer safeAudioTrackFlagIdx = audioTrackFlag;
                        boolean audioPresent = false;
                        for (Object element : activity.trackOptions.audios) {
                            if (((CastChoice) element).value == audioTrackFlag) {
                                audioPresent = true;
                                break;
                            }
                        }
                        if (!audioPresent) {
                            safeAudioTrackFlagIdx = null;
                        }
                        int audioIdx = safeAudioTrackFlagIdx != null ? safeAudioTrackFlagIdx.intValue() : -1;
                        String audioTitle = meta.audioTitle;
                        String label = audioTitle;
                        if (audioTitle == null) {
                            label = "Скачанная озвучка";
                        }
                        // A matched stream always ends with exactly one audio choice.
                        List audios4 = CollectionsKt.listOf(new CastChoice(audioIdx, label));
                        activity.trackOptions = new CastOptions(playable3, audios4);
                    }
                    // Both lists must be non-empty to mark the stream ready.
                    if (!activity.trackOptions.qualities.isEmpty() && !activity.trackOptions.audios.isEmpty()) {
                        Integer preferredQuality = activity.selectedHeight;
                        // The saved addStepperRow value wins; without it the first offered quality
                        // is the target.
                        int effectiveQuality = preferredQuality != null ? preferredQuality : ((CastChoice) CollectionsKt.first(activity.trackOptions.qualities)).value;
                        CastChoice exactQuality = null;
                        for (Object element : activity.trackOptions.qualities) {
                            if (((CastChoice) element).value == effectiveQuality) {
                                exactQuality = (CastChoice) element;
                                break;
                            }
                        }
                        int chosenQuality;
                        if (exactQuality != null) {
                            chosenQuality = exactQuality.value;
                        } else {
                            // Highest quality not above the wanted one, else the lowest available.
                            ArrayList lowerQualities = new ArrayList();
                            for (Object element : activity.trackOptions.qualities) {
                                if (((CastChoice) element).value <= effectiveQuality) {
                                    lowerQualities.add(element);
                                }
                            }
                            // For example, with 360, 720 and 1080 offered, a wanted 900 gives 720,
                            // and a wanted 240 gives 360.
                            Integer bestLower = null;
                            for (Object element : lowerQualities) {
                                int value = ((CastChoice) element).value;
                                if (bestLower == null || bestLower < value) {
                                    bestLower = value;
                                }
                            }
                            if (bestLower != null) {
                                chosenQuality = bestLower;
                            } else {
                                Iterator iterator = activity.trackOptions.qualities.iterator();
                                if (!iterator.hasNext()) {
                                    // This is not reached, because qualities is non-empty by the
                                    // outer check.
                                    throw new NoSuchElementException();
                                }
                                int lowest = ((CastChoice) iterator.next()).value;
                                while (iterator.hasNext()) {
                                    int value = ((CastChoice) iterator.next()).value;
                                    if (lowest > value) {
                                        lowest = value;
                                    }
                                }
                                chosenQuality = lowest;
                            }
                        }
                        activity.height = chosenQuality;
                        // The preferred audio title is resolved once per activity, and the flag
                        // keeps later results from redoing it.
                        if (!activity.audioPreferenceLoaded) {
                            int franchiseId;
                            FranchiseCatalog loadPlayback = activity.catalog;
                            if (loadPlayback != null) {
                                franchiseId = loadPlayback.franchiseId;
                            } else {
                                Intent intent = activity.entry;
                                if (intent == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("entry");
                                    throw null;
                                }
                                franchiseId = intent.getIntExtra("progress_franchise", 0);
                            }
                            Intent castEntry = activity.getCastEntry();
                            // The cast entry's audio title counts only for a positive franchise id
                            // that equals the entry's own "progress_franchise". Otherwise the
                            // per-franchise preference title is used.
                            if (castEntry == null || franchiseId <= 0 || castEntry.getIntExtra("progress_franchise", 0) != franchiseId) {
                                castEntry = null;
                            }
                            String string = castEntry != null ? castEntry.getStringExtra("audio_title") : null;
                            if (string == null) {
                                string = ((PlayerPreferences) activity.defaultSettings.getValue()).forFranchise(franchiseId).title;
                            }
                            activity.desiredAudioTitle = string;
                            activity.audioPreferenceLoaded = true;
                        }
                        CastChoice desiredAudio = null;
                        // The match skips negative values and compares trimmed titles. With no
                        // match the first audio is used, even if its value is negative.
                        for (Object element : activity.trackOptions.audios) {
                            CastChoice item = (CastChoice) element;
                            if (item.value < 0) {
                                continue;
                            }
                            String trimmedTitle = StringsKt.trim(item.title).toString();
                            String wantedTitle = activity.desiredAudioTitle;
                            String trimmedWanted = wantedTitle != null ? StringsKt.trim(wantedTitle).toString() : null;
                            if (StringsKt.equals(trimmedTitle, trimmedWanted, true)) {
                                desiredAudio = item;
                                break;
                            }
                        }
                        activity.audioIndex = desiredAudio != null ? desiredAudio.value : ((CastChoice) CollectionsKt.first(activity.trackOptions.audios)).value;
                        activity.ready = true;
                        // An empty string clears any earlier status text.
                        activity.statusMessage = "";
                    } else {
                        activity.ready = false;
                        activity.statusMessage = "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0445 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u043e\u0432 \u0434\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u0442\u0435\u043b\u0435\u0432\u0438\u0437\u043e\u0440\u0430";
                    }
                }
                // This runs after the success path, so a failure message replaces whatever status
                // was set.
                Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (error != null) {
                    activity.statusMessage = Intrinsics.stringPlus("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u043f\u043e\u0442\u043e\u043a: ", error.getMessage());
                }
                // The cast state is refreshed on every path that passed the request checks,
                // including failures.
                activity.refreshCastState();
                return;
            }
            case 2: {
                ControllerListeners listeners = (ControllerListeners) this.target;
                IBinder binder = (IBinder) this.payload;
                int seq = this.number;
                CloseDialogContinuation response = (CloseDialogContinuation) this.extra;
                ControllerRegistry registry = listeners.registry;
                // Access is checked before the registry is read.
                registry.checkAccess();
                // An unknown binder, or a controller without a holder, leaves pending futures
                // untouched.
                ControllerInfo info = registry.findController(binder);
                ControllerRecord record;
                if (info != null) {
                    record = (ControllerRecord) ((KeyedMap) registry.records).get(info);
                } else {
                    record = null;
                }
                BottomSheetHolder bottomSheetHolder = record != null ? record.holder : null;
                if (bottomSheetHolder != null) {
                    Object lock = bottomSheetHolder.lock;
                    // The future is removed under the holder's lock, so each sequence number is
                    // taken at most once.
                    synchronized (lock) {
                        SequencedFuture sequencedFuture = (SequencedFuture) ((KeyedMap) bottomSheetHolder.pending).remove(Integer.valueOf(seq));
                        if (sequencedFuture != null) {
                            // This is an exact class match, so subclasses do not count. On a
                            // mismatch the future has already been removed and is never set.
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
                // An unknown binder means the callback is not called.
                ControllerInfo controllerInfo = ((ControllerListeners) this.target).registry.findController((IBinder) this.payload);
                if (controllerInfo != null) {
                    ((ControllerCallback) this.extra).onResult(controllerInfo, this.number);
                    return;
                }
                return;
            }
        }
    }

    /**
     * This builds a kind-2 task that delivers response to the future waiting on seq.
     */
    public TaskRunnable(ControllerListeners listeners, IBinder iBinder, int seq, CloseDialogContinuation response) {
        this.kind = 2;
        this.target = listeners;
        this.payload = iBinder;
        this.number = seq;
        this.extra = response;
    }

    /**
     * This builds a kind-3 task that passes code to the callback for the binder's controller.
     */
    public TaskRunnable(ControllerListeners listeners, IBinder iBinder, ControllerCallback controllerCallback, int code) {
        this.kind = 3;
        this.target = listeners;
        this.payload = iBinder;
        this.extra = controllerCallback;
        this.number = code;
    }
}
