/*
 * Routes a click to one of several actions, chosen by the kind number given at construction. Three
 * untyped slots hold objects whose types depend on that kind. Most branches close a dialog and
 * then hand a result to a callback. Others seek the player, validate and save a cast port, toggle
 * password visibility, open details or torrent search, or launch lifecycle-scoped coroutines that
 * change a subscription, notifications or a history row. Each branch casts the slots to the types
 * its creator supplied, so a listener built with the wrong objects fails with a ClassCastException
 * when clicked, not when constructed.
 */
package app.catalog.ui;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.actions.PendingAction;
import app.catalog.CatalogItem;
import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsActor;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.catalog2.StatsLauncher;
import app.catalog3.FilterCallbacks;
import app.channel.ChannelSender;
import app.concurrency.CancellableJob;
import kotlinx.coroutines.BuildersKt;
import app.details.DetailsLauncher;
import app.download.DownloadItem;
import app.history.HistoryDeleteContinuation;
import app.history.TvHistoryRow;
import app.navigation.LoadedState;
import app.nativeui.tv.PageActivity;
import app.nativeui.tv.TvDialog;
import app.cast.ui.PlayerOverlay;
import app.player.PlayerUtils;
import app.ranges.NumberRange;
import app.selection.SetResultCallback;
import app.stats.StatsClient;
import app.text.NumberText;
import app.toggles.BooleanResultCallback;
import app.torrent.TorrentPlaybackUtils;
import app.tracks.TrackSettingsPersistence;
import app.ui2.AuthScreen;
import app.ui2.DownloadAction;
import app.ui2.DownloadsRenderer;
import app.ui2.ToggleNotificationsJob;
import app.ui2.ToggleSubscriptionJob;
import app.utils.CollectionUtils;
import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.WebCastService;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Each instance serves one purpose, because the kind and the slots never change after
 * construction.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 15 have their own cases, and any other value falls into
     * the history-row delete branch.
     */
    public final int kind;
    /**
     * first, second and third hold whatever the creating code passed for the chosen kind; for kind
     * 4, for example, they are a TvDialog, a Function1 callback and a boolean array.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments fill the slots in order, first through third, with the kind last.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj;
        // z is reused: kind 6 uses it as an out-of-range flag and kind 7 as whether the field is
        // currently masking its text.
        boolean z = true;
        switch (this.kind) {
            // Kind 0 closes the dialog first, then reports whatever boolean the shared reference
            // holds at the moment of the click.
            case 0:
                DialogViews dialogViews = (DialogViews) this.first;
                dialogViews.dialog.dismiss();
                Boolean checked = ((Ref.BooleanRef) this.third).element;
                ((BooleanResultCallback) this.second).accept(checked);
                return;
            case 1:
                DialogViews dialogViews2 = (DialogViews) this.first;
                dialogViews2.dialog.dismiss();
                // Kind 1 delivers the selected entries after passing the LinkedHashSet through
                // CollectionUtils.toSet.
                Set set2 = CollectionUtils.toSet((LinkedHashSet) this.third);
                ((SetResultCallback) this.second).accept(set2);
                return;
            case 2:
                // Kind 2 disables the button at once, so a second press cannot fire while the
                // dialog closes and the activity shuts down.
                Button button = (Button) this.first;
                button.setEnabled(false);
                ((TvDialog) this.second).dismiss();
                ChannelSender channelSender = (ChannelSender) this.third;
                ((PageActivity) channelSender.activity).getWindow().getDecorView().post(() -> { ((PageActivity) channelSender.activity).finishAffinity(); ((PageActivity) channelSender.activity).finishAndRemoveTask(); });
                return;
            case 3:
                // Kind 3 keeps the same disable-then-dismiss order before running the pending
                // action.
                Button button2 = (Button) this.first;
                button2.setEnabled(false);
                ((TvDialog) this.second).dismiss();
                ((PendingAction) this.third).invoke();
                return;
            case 4:
                ((TvDialog) this.first).dismiss();
                boolean[] zArr = (boolean[]) this.third;
                // The callback receives a copy of the array, so its writes to the copy do not
                // reach the original, and later changes to the original do not reach the callback.
                boolean[] result = Arrays.copyOf(zArr, zArr.length);
                Intrinsics.checkNotNullExpressionValue(result, "copyOf(...)");
                ((Function1) this.second).invoke(result);
                return;
            case 5:
                // Kind 5 ignores the click when the position is null.
                if (((Integer) this.first) != null) {
                    PlayerOverlay playerOverlay = (PlayerOverlay) this.second;
                    // Auto-hide is cancelled before the seek and scheduled again after it, so the
                    // overlay's hide timer restarts from the seek.
                    playerOverlay.cancelAutoHide();
                    ((TrackSettingsPersistence) this.third).seekToPosition(((Integer) this.first).intValue());
                    playerOverlay.scheduleAutoHide();
                    return;
                }
                return;
            case 6:
                EditText editText = (EditText) this.first;
                DlnaCastActivity dlnaCastActivity = (DlnaCastActivity) this.second;
                Dialog alertDialog = (AlertDialog) this.third;
                int i = DlnaCastActivity.NO_SEASON_FLAG;
                // Kind 6 parses the trimmed text. A null result, or a value outside 1024 to 65535
                // such as 80, keeps the dialog open and puts an error on the field.
                Integer parseInt = NumberText.parseInt(kotlin.text.StringsKt.trim(editText.getText().toString()).toString());
                if (parseInt == null || !new NumberRange(1024, 65535, 1).contains(parseInt)) {
                    editText.setError("Введите число от 1024 до 65535");
                    return;
                }
                ScheduledThreadPoolExecutor executor = WebCastService.executor;
                // The port can change only while WebCastService.localAddress is null or empty;
                // otherwise the field shows an error and nothing is saved.
                if (!(WebCastService.localAddress == null || WebCastService.localAddress.length() == 0)) {
                    editText.setError("Сначала остановите трансляцию");
                    return;
                }
                int intValue = parseInt.intValue();
                // An accepted value such as 8080 sets z to false, so the save branch runs.
                if (1024 <= intValue && intValue < 65536) {
                    z = false;
                }
                if (!z) {
                    // The port is stored under "port" in the "lift_web_cast" preferences with
                    // apply, which updates memory at once and writes to disk in the background.
                    // The status text is set before refreshBrowserUi so the refreshed UI shows it,
                    // and the dialog closes last.
                    dlnaCastActivity.getSharedPreferences("lift_web_cast", 0).edit().putInt("port", intValue).apply();
                    dlnaCastActivity.pendingStatus = "Порт сохранён. Нажмите «Включить на телевизоре».";
                    dlnaCastActivity.refreshBrowserUi();
                    alertDialog.dismiss();
                    return;
                }
                throw new IllegalArgumentException("Failed requirement.");
            case 7:
                AuthScreen authScreen = (AuthScreen) this.first;
                authScreen.getClass();
                EditText editText2 = (EditText) this.second;
                // Kind 7: z is true when the field currently masks its text, and that state
                // decides the new transformation method, the icon and the content description.
                z = editText2.getTransformationMethod() instanceof PasswordTransformationMethod;
                // The caret is read before the transformation changes and clamped into 0..length
                // afterwards, because setSelection throws for positions outside the text. For
                // example, -1 becomes 0, and 12 on an 8-character text becomes 8.
                int selectionStart = editText2.getSelectionStart();
                if (selectionStart < 0) {
                    selectionStart = 0;
                }
                // A null method shows plain text, and the shared PasswordTransformationMethod
                // instance masks it again.
                editText2.setTransformationMethod(z ? null : PasswordTransformationMethod.getInstance());
                int i2 = z ? 2131231134 : 2131231133;
                ImageButton imageButton = (ImageButton) this.third;
                imageButton.setImageResource(i2);
                imageButton.setContentDescription(z ? "Скрыть пароль" : "Показать пароль");
                int length = editText2.length();
                if (selectionStart > length) {
                    selectionStart = length;
                }
                editText2.setSelection(selectionStart);
                editText2.requestFocus();
                return;
            // Kind 8 closes the dialog, then passes third to the callback as the result.
            case 8:
                ((Dialog) this.first).dismiss();
                ((Function1) this.second).invoke(this.third);
                return;
            case 9:
                int i5 = NativeMobileDetailsActivity.$r8$clinit;
                NativeMobileDetailsActivity nativeMobileDetailsActivity = (NativeMobileDetailsActivity) this.first;
                // Kind 9 disables the button before the subscription job starts, so further taps
                // do nothing until something enables it again. The job receives the button and the
                // content details.
                Button button3 = (Button) this.third;
                button3.setEnabled(false);
                obj = this.second;
                // The job runs in the activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(nativeMobileDetailsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ToggleSubscriptionJob(nativeMobileDetailsActivity, button3, (NativeContentDetails) obj, null));
                break;
            case 10:
                int i8 = NativeMobileDetailsActivity.$r8$clinit;
                NativeMobileDetailsActivity nativeMobileDetailsActivity2 = (NativeMobileDetailsActivity) this.first;
                ImageView imageView = (ImageView) this.third;
                // Kind 10 does the same for notifications, with the image view as the disabled
                // control.
                imageView.setEnabled(false);
                obj = this.second;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(nativeMobileDetailsActivity2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ToggleNotificationsJob(nativeMobileDetailsActivity2, (NativeContentDetails) obj, imageView, null));
                break;
            // Kind 11 forwards the item and the chosen action to the renderer's shared actions
            // callback.
            case 11:
                ((DownloadsRenderer) this.first).actions.invoke((DownloadItem) this.second, (DownloadAction) this.third);
                return;
            case 12:
                // Kind 12 shows the actor's filmography dialog and passes third as a string.
                app.ui2.ActorFilmographyDialog.show((NativeMobileDetailsActivity) this.first, (NativeDetailsActor) this.second, (String) this.third);
                return;
            case 13:
                // Kind 13 reads the selected filter from the shared reference at click time and
                // reports it; only then does it close the dialog.
                Object element = ((Ref.ObjectRef) this.second).element;
                ((FilterCallbacks) this.first).onFilterSelected(element);
                ((TvDialog) this.third).dismiss();
                return;
            case 14:
                int i7 = NativeTvDetailsActivity.$r8$clinit;
                CatalogItem catalogItem = (CatalogItem) this.second;
                // Kind 14 opens details for the item's id, passing third as a string and null as
                // the last argument.
                DetailsLauncher.open((NativeTvDetailsActivity) this.first, catalogItem.id, (String) this.third, null);
                return;
            case 15:
                int i3 = NativeTvDetailsActivity.$r8$clinit;
                StatsClient statsClient = StatsLauncher.client;
                LoadedState loadedState = (LoadedState) this.second;
                String str2 = loadedState.apiBaseUrl;
                NativeContentDetails nativeContentDetails = (NativeContentDetails) this.third;
                String str = nativeContentDetails.id;
                NativeTvDetailsActivity nativeTvDetailsActivity = (NativeTvDetailsActivity) this.first;
                // Kind 15 logs the click with the "torrent" and "tv" tags before starting the
                // search.
                StatsLauncher.logClick(nativeTvDetailsActivity, str2, str, "torrent", "tv");
                int i4 = TorrentSearchActivity.$r8$clinit;
                NativeDetailsSeason nativeDetailsSeason = nativeTvDetailsActivity.getSelectedSeason();
                // Season and episode are each null when the activity has nothing selected, and
                // they are passed on as null.
                Integer valueOf = nativeDetailsSeason != null ? Integer.valueOf(nativeDetailsSeason.season) : null;
                NativeDetailsEpisode nativeDetailsEpisode = nativeTvDetailsActivity.getSelectedEpisode();
                String episode = nativeDetailsEpisode != null ? nativeDetailsEpisode.episode : null;
                PlayerUtils.startTorrentSearch(nativeTvDetailsActivity, nativeContentDetails, loadedState.apiBaseUrl, true, valueOf, episode);
                return;
            default:
                int i6 = NativeTvHistoryActivity.$r8$clinit;
                ImageButton imageButton2 = (ImageButton) this.third;
                NativeTvHistoryActivity nativeTvHistoryActivity = (NativeTvHistoryActivity) this.first;
                // In the default branch, nothing happens while onLastPage is already true or the
                // button is disabled, so a repeated tap is ignored.
                if (!nativeTvHistoryActivity.onLastPage) {
                    if (imageButton2.isEnabled()) {
                        // The flag is set and both the page job and the progress job are cancelled
                        // before the delete job launches, so neither keeps running alongside it.
                        nativeTvHistoryActivity.onLastPage = true;
                        CancellableJob job = nativeTvHistoryActivity.nextPageJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        CancellableJob progressJob = nativeTvHistoryActivity.progressJob;
                        if (progressJob != null) {
                            progressJob.cancel(null);
                        }
                        imageButton2.setEnabled(false);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(nativeTvHistoryActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HistoryDeleteContinuation(nativeTvHistoryActivity, (TvHistoryRow) this.second, imageButton2, null));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
