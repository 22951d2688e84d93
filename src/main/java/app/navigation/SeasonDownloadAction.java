/*
 * Runs one of three actions for the TV download dialog, chosen by kind. Kind 0 cycles the
 * preferred codec and restarts the download. Kind 1 acts on the current download's state string:
 * it resumes, pauses, ignores, retries after deleting, or prepares a new download. Other kinds
 * queue the current season's playable episodes. Every kind reads and writes the shared dialog
 * fields, such as preferredCodec, resolveJob, statusView and the selected indexes. The statusView
 * and dialog fields must be set before invoke, or the call throws.
 */
package app.navigation;

import java.util.concurrent.CancellationException;

import kotlin.Pair;

import kotlin.Result;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LifecycleCoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.download.DownloadItem;
import app.download.NativeDownloadAudioOption;
import app.download.NativeDownloadTarget;
import app.download.NativeDownloadVideoOption;
import app.helpers.LiftHelpers;
import app.session.AuthSessionState;
import app.lift.util.AppHelpers;
import io.lift.app.downloads.SeasonDownloadService;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;


public final class SeasonDownloadAction implements Function0 {
    public final int kind;
    public final TvDownloadDialog owner;

    public SeasonDownloadAction(TvDownloadDialog tvDownloadDialog, int i) {
        this.kind = i;
        this.owner = tvDownloadDialog;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = 0;
        final TvDownloadDialog tvDownloadDialog = this.owner;
        switch (this.kind) {
            case 0:
                // Each Pair's first is the codec id compared with preferredCodec, and its second
                // is the label shown on the button. With an empty list, nothing changes.
                List list = (List) tvDownloadDialog.subtitles;
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // If the current codec is not in the list, i becomes -1, so the next
                            // pick is index 0.
                            i = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((Pair) it.next()).getFirst(), tvDownloadDialog.preferredCodec)) {
                            break;
                        }
                        i++;
                    }
                    // Cycle to the next codec option, wrapping around to the first one
                    tvDownloadDialog.preferredCodec = (String) ((Pair) list.get((i + 1) % list.size())).getFirst();
                    TextView textView = tvDownloadDialog.codecButton;
                    if (textView != null) {
                        // preferredCodec was just taken from this list, so the search matches the
                        // entry whose label goes on the button.
                        Iterator it2 = list.iterator();
                        Pair pair;
                        do {
                            if (!it2.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            pair = (Pair) it2.next();
                        } while (!Intrinsics.areEqual(pair.getFirst(), tvDownloadDialog.preferredCodec));
                        textView.setText("Кодек: " + pair.getSecond() + "  ›");
                    }
                    // The download is restarted from the codec button so the new codec takes
                    // effect.
                    tvDownloadDialog.restartDownload(tvDownloadDialog.codecButton, true);
                }
                break;
            case 1:
                DownloadItem downloadItem = tvDownloadDialog.downloadState;
                // A null state, meaning no download exists yet, skips the switch and reaches the
                // fresh-download path below.
                String str2 = downloadItem != null ? downloadItem.state : null;
                LifecycleCoroutineScope scope = tvDownloadDialog.lifecycleOwner;
                if (str2 != null) {
                    switch (str2) {
                        case "stopped":
                            // A stopped download resumes through DownloadQueryAction kind 1,
                            // behind a loading label.
                            tvDownloadDialog.startLoading("Продолжение…", new DownloadQueryAction(tvDownloadDialog, downloadItem, 1));
                            return unit;
                        case "restarting":
                        case "downloading":
                        case "queued":
                            // Restarting, downloading and queued downloads all pause through kind
                            // 0.
                            tvDownloadDialog.startLoading("Приостановка…", new DownloadQueryAction(tvDownloadDialog, downloadItem, 0));
                            return unit;
                        case "completed":
                        case "removing":
                            // Completed and removing downloads ignore the press.
                            return unit;
                        case "failed":
                            // Cancelling the previous job first leaves at most one resolve job
                            // running. Storing the new job lets a later press cancel it.
                            Job job2 = tvDownloadDialog.resolveJob;
                            if (job2 != null) {
                                job2.cancel((CancellationException) null);
                            }
                            tvDownloadDialog.setLoading(true, true);
                            TextView textView2 = tvDownloadDialog.statusView;
                            if (textView2 == null) {
                                // The name in the exception is "stateText", not the field name
                                // statusView.
                                Intrinsics.throwUninitializedPropertyAccessException("stateText");
                                throw null;
                            }
                            textView2.setText("Подготовка повторной загрузки…");
                            // The retry job runs on the dialog's lifecycle scope and receives the
                            // failed item.
                            tvDownloadDialog.resolveJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteDownloadRunner(tvDownloadDialog, downloadItem, null));
                            return unit;
                        default:
                            break;
                    }
                }
                // No download yet, or an unknown state: prepare a fresh download
                Job job22 = tvDownloadDialog.resolveJob;
                if (job22 != null) {
                    job22.cancel((CancellationException) null);
                }
                tvDownloadDialog.setLoading(true, true);
                TextView textView3 = tvDownloadDialog.statusView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stateText");
                    throw null;
                }
                textView3.setText("Подготовка загрузки…");
                // Like the retry path, the new job replaces resolveJob so that a later press can
                // cancel it.
                tvDownloadDialog.resolveJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshRunner(tvDownloadDialog, null));
                break;
            default:
                kotlinx.coroutines.sync.Mutex lock = AuthSessionState.lock;
                NativeTvDetailsActivity nativeTvDetailsActivity = tvDownloadDialog.activity;
                boolean sessionValid = AuthSessionState.isSessionValid(nativeTvDetailsActivity);
                // Without a valid session, the season button is hidden and focus moves elsewhere
                // through linkFocus. Nothing is queued.
                if (!sessionValid) {
                    View view = tvDownloadDialog.seasonDownloadButton;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    tvDownloadDialog.linkFocus();
                } else if (!tvDownloadDialog.qualities.isEmpty()) {
                    Object result;
                    // Any Throwable from building or queueing is caught here and becomes a
                    // Result.Failure, so the dialog stays open to show the error.
                    try {
                        boolean downloading = SeasonDownloadService.downloading;
                        List qualities = tvDownloadDialog.qualities;
                        NativeDownloadVideoOption nativeDownloadVideoOption = (NativeDownloadVideoOption) CollectionsKt.getOrNull(qualities, tvDownloadDialog.selectedQualityIndex);
                        // Example: with three qualities and selectedQualityIndex 5, getOrNull
                        // gives null and the request uses height 1080.
                        int i3 = nativeDownloadVideoOption != null ? nativeDownloadVideoOption.height : 1080;
                        List audioTracks = tvDownloadDialog.audioTracks;
                        // An out-of-range audio index passes null as the audio option.
                        NativeDownloadTarget buildRequest = tvDownloadDialog.buildRequest(i3, (NativeDownloadAudioOption) CollectionsKt.getOrNull(audioTracks, tvDownloadDialog.selectedAudioIndex));
                        NativeDetailsSeason currentSeason = tvDownloadDialog.currentSeason();
                        List list2;
                        // Only playable episodes are kept, mapped to their episode field. A null
                        // season gives an empty episode list.
                        if (currentSeason != null) {
                            Iterable list3 = currentSeason.episodes;
                            ArrayList arrayList = new ArrayList();
                            for (Object obj : list3) {
                                if (((NativeDetailsEpisode) obj).isPlayable) {
                                    arrayList.add(obj);
                                }
                            }
                            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                            list2 = arrayList2;
                            int size = arrayList.size();
                            // i is still 0 here, because only kind 0 changes it. The loop
                            // therefore starts at the first filtered episode.
                            while (i < size) {
                                Object obj2 = arrayList.get(i);
                                i++;
                                arrayList2.add(((NativeDetailsEpisode) obj2).episode);
                            }
                        } else {
                            list2 = null;
                        }
                        List episodes = list2 == null ? CollectionsKt.emptyList() : list2;
                        String preferredCodec = tvDownloadDialog.preferredCodec;
                        // If no codec has been chosen, defaultCodec is used.
                        LiftHelpers.queueSeasonDownload(buildRequest, nativeTvDetailsActivity, preferredCodec == null ? tvDownloadDialog.defaultCodec : preferredCodec, tvDownloadDialog.contentId, episodes);
                        result = unit;
                    } catch (Throwable th) {
                        result = AppHelpers.wrapFailure(th);
                    }
                    // Only a successful queue dismisses the dialog.
                    if (!(result instanceof Result.Failure)) {
                        Dialog dialog = tvDownloadDialog.dialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dialog");
                            throw null;
                        }
                        dialog.dismiss();
                    }
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (error != null) {
                        TextView textView4 = tvDownloadDialog.statusView;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stateText");
                            throw null;
                        }
                        String message = error.getMessage();
                        if (message == null) {
                            // An exception without a message shows this fallback text.
                            message = "Не удалось скачать сезон";
                        }
                        textView4.setText(message);
                    }
                }
                break;
        }
        return unit;
    }
}
