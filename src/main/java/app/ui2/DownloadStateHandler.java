/*
 * Runs one of four actions on the owning DownloadOptionsDialog, chosen by kind, and reads and
 * writes that dialog's fields. Kind 0 drives the main download control from the current item's
 * state string. It pauses or resumes through a DownloadActionInvoker, launches a coroutine for a
 * failed download, or launches the start coroutine. Kinds 1 and 2 call loadVariants, guarded by
 * the dialog's initializing flag. Any other kind queues a download of the selected season through
 * LiftHelpers, then dismisses the dialog on success or shows the error text on failure.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleCoroutineScope;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import app.download.DownloadItem;
import app.download.NativeDownloadAudioOption;
import app.download.NativeDownloadTarget;
import app.download.NativeDownloadVideoOption;
import app.helpers.LiftHelpers;
import app.host.HostActivity;
import app.lift.util.AppHelpers;
import app.session.AuthSessionState;
import io.lift.app.downloads.SeasonDownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadStateHandler implements Function0
{
    /**
     * Fixed per instance: 0 for the state-driven button, 1 and 2 for the variant reloads, anything
     * else for the season download.
     */
    public final int kind;
    public final DownloadOptionsDialog owner;

    public DownloadStateHandler(DownloadOptionsDialog owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke()
    {
        switch (this.kind) {
            case 0:
                DownloadOptionsDialog options = this.owner;
                DownloadItem download = options.downloadState;
                // A missing DownloadItem gives a null state, which skips the switch and reaches
                // the start block below.
                String state = download != null ? download.state : null;
                LifecycleCoroutineScope scope = options.scope;

                if (state != null) {
                    switch (state) {
                        case "downloading":
                        case "queued":
                        case "restarting":
                            // Active states are paused. showLoadingState gets the message plus an
                            // invoker of kind 0 to run, so the pause call goes through
                            // DownloadActionInvoker.
                            options.showLoadingState(
                                    "Приостановка\u2026",
                                    new DownloadActionInvoker(options, download, 0));
                            return Unit.INSTANCE;
                        // Only a stopped download resumes; the invoker of kind 1 calls
                        // resumeDownload with the same id.
                        case "stopped":
                            options.showLoadingState(
                                    "Продолжение\u2026",
                                    new DownloadActionInvoker(options, download, 1));
                            return Unit.INSTANCE;
                        // No action here: the method returns without touching jobs, loading state
                        // or text.
                        case "completed":
                        case "removing":
                            return Unit.INSTANCE;
                        case "failed": {
                            // Both jobs are cancelled before the new coroutine is launched, so a
                            // restart never runs alongside an earlier start or restart.
                            // downloadJob is also cleared; audioJob is replaced by the launch
                            // below.
                            Job job = options.downloadJob;
                            if (job != null)
                                job.cancel(null);
                            options.downloadJob = null;
                            Job job2 = options.audioJob;
                            if (job2 != null)
                                job2.cancel(null);
                            options.setLoading(true);
                            TextView stateText = options.stateText;
                            if (stateText != null) {
                                stateText.setText("Подготовка повторной загрузки\u2026");
                                // The new job is kept in audioJob, so the next press of this
                                // control cancels it.
                                options.audioJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceRemoveCoroutine(options, download, null));
                                return Unit.INSTANCE;
                            }
                            // stateText is a Kotlin lateinit field. A null here means it was never
                            // set, and this call throws, so the following throw null is never
                            // reached.
                            Intrinsics.throwUninitializedPropertyAccessException("stateText");
                            throw null;
                        }
                    }
                }

                {
                    // Reached when there is no download or its state matches none of the cases
                    // above. It follows the same cancel-then-launch order as the failed case, but
                    // launches StartDownloadCoroutine without the item.
                    Job job = options.downloadJob;
                    if (job != null)
                        job.cancel(null);
                    options.downloadJob = null;
                    Job job2 = options.audioJob;
                    if (job2 != null)
                        job2.cancel(null);
                    options.setLoading(true);
                    TextView stateText = options.stateText;
                    if (stateText != null) {
                        stateText.setText("Подготовка загрузки\u2026");
                        options.audioJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartDownloadCoroutine(options, null));
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("stateText");
                }
                throw null;
            case 1:
                {
                    DownloadOptionsDialog dialog = this.owner;
                    // Skips the work while a selection is already being set up on this dialog.
                    if (dialog.initializing)
                        return Unit.INSTANCE;

                    // The flag stays true during selectEpisode(null). Any kind 2 handler on this
                    // dialog that runs in that window returns at once, so loadVariants runs a
                    // single time, after the flag is cleared.
                    dialog.initializing = true;
                    dialog.selectEpisode(null);
                    dialog.initializing = false;
                    dialog.loadVariants();

                    return Unit.INSTANCE;
                }
            case 2:
                {
                    DownloadOptionsDialog myDialog = this.owner;

                    // Same guard as kind 1: while the dialog is initializing, no reload happens
                    // here.
                    if (myDialog.initializing)
                        return Unit.INSTANCE;

                    myDialog.loadVariants();
                    return Unit.INSTANCE;
                }
            default:
                DownloadOptionsDialog dialog2 = this.owner;

                HostActivity context = dialog2.context;

                boolean valid = AuthSessionState.isSessionValid(context);
                Unit unit = Unit.INSTANCE;

                // Without a valid session the season button is hidden and nothing is queued.
                if (!valid) {
                    View seasonButton = dialog2.seasonButton;
                    if (seasonButton != null) {
                        seasonButton.setVisibility(View.GONE);
                    }
                    return unit;
                }

                // With no quality options there is nothing to build a request from, so the action
                // does nothing.
                if (dialog2.qualityOptions.isEmpty()) {
                    return unit;
                }

                Object label;
                // Any Throwable raised while building or queuing the request is caught and wrapped
                // as a failure result, so it ends up as text in stateText instead of leaving this
                // method.
                try {
                    boolean downloading = SeasonDownloadService.downloading;

                    List qualities = dialog2.qualityOptions;
                    // Falls back to 1080 when selectedQualityIndex is outside qualityOptions;
                    // getOrNull returns null rather than throwing. The audio option below may
                    // likewise be null.
                    int height = 1080;

                    NativeDownloadVideoOption qualityOption =
                            (NativeDownloadVideoOption)
                                    CollectionsKt.getOrNull(qualities, dialog2.selectedQualityIndex);

                    if (qualityOption != null) {
                        height = qualityOption.height;
                    }

                    List audioOptions = dialog2.audioOptions;

                    NativeDownloadAudioOption audioOption =
                            (NativeDownloadAudioOption)
                                    CollectionsKt.getOrNull(audioOptions, dialog2.selectedAudioIndex);

                    NativeDownloadTarget request =
                            dialog2.buildRequest(height, audioOption);

                    NativeDetailsSeason selectedSeason =
                            dialog2.getSelectedSeason();

                    List episodeLabels = null;

                    // Only playable episodes are labelled. For a season whose episodes are 1, 2
                    // and 3 where only 2 is not playable, the list is [1, 3]. With no selected
                    // season the list is empty.
                    if (selectedSeason != null) {
                        Iterable episodes = selectedSeason.episodes;

                        ArrayList playableEpisodes = new ArrayList();

                        for (Object episode : episodes) {
                            if (((NativeDetailsEpisode) episode).isPlayable) {
                                playableEpisodes.add(episode);
                            }
                        }

                        ArrayList labels =
                                new ArrayList(
                                        CollectionsKt.collectionSizeOrDefault(playableEpisodes, 10));

                        Iterator iterator = playableEpisodes.iterator();

                        while (iterator.hasNext()) {
                            NativeDetailsEpisode episode =
                                    (NativeDetailsEpisode) iterator.next();

                            labels.add(episode.episode);
                        }

                        episodeLabels = labels;
                    }

                    if (episodeLabels == null) {
                        episodeLabels = CollectionsKt.emptyList();
                    }

                    // The preferred codec wins whenever it is non-null; otherwise the default
                    // codec is used.
                    String codec =
                            dialog2.preferredCodec != null
                                    ? dialog2.preferredCodec
                                    : dialog2.defaultCodec;

                    LiftHelpers.queueSeasonDownload(
                            request,
                            context,
                            codec,
                            (String) dialog2.apiBaseUrl.invoke(),
                            episodeLabels
                    );

                    label = unit;
                } catch (Throwable error) {
                    label = AppHelpers.wrapFailure(error);
                }

                // Only a successful queue dismisses the dialog, and only if it exists; on failure
                // the dialog stays open to show the error.
                if (!(label instanceof Result.Failure)) {
                    Dialog dialog = dialog2.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                Throwable error = (label instanceof Result.Failure ? ((Result.Failure) label).exception : null);

                if (error != null) {
                    TextView stateText = dialog2.stateText;

                    if (stateText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stateText");
                        throw null;
                    }

                    String message = error.getMessage();

                    // Shows the exception's own message, or a fixed fallback text when the message
                    // is null.
                    stateText.setText(message != null ? message : "Не удалось скачать сезон");
                }

                return unit;
        }
    }
}
