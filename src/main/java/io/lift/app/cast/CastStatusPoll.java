package io.lift.app.cast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import app.cast.ui.CancelListener;
import app.media.ApiClient;
import app.media.DialogChoiceListener;
import app.media.PendingItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * The cast screen's once-a-second poll while it is resumed: mirrors the state of the service of
 * the screen's mode (WebCastService in web mode, DlnaRelayService otherwise) into the controls,
 * applies an auto-transition to the next entry of the same franchise playlist, and in web mode
 * opens the pairing dialog for a pending receiver request.
 */
public final class CastStatusPoll implements Runnable {
    public final DlnaCastActivity activity;

    public CastStatusPoll(DlnaCastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DlnaCastActivity a = this.activity;
        // While the user is still choosing a target, nothing is updated and the poll only repeats.
        if ("choose".equals(a.mode)) {
            a.handler.postDelayed(this, 1000L);
            return;
        }
        // Web mode reads every value from WebCastService and relay mode from DlnaRelayService.
        boolean casting = a.webMode ? WebCastService.casting : DlnaRelayService.Companion.getCasting();
        int castingVisibility = casting ? View.VISIBLE : View.GONE;
        a.playbackControls.setVisibility(castingVisibility);
        a.stopButton.setVisibility(castingVisibility);
        a.transfer.setVisibility(castingVisibility);
        Intent castEntry = a.getCastEntry();
        long autoTransition = castEntry != null ? castEntry.getLongExtra("auto_transition", 0L) : 0L;
        // Only an auto-transition stamp newer than the last one applied is accepted, and only
        // within the same franchise playlist, so each transition is applied at most once.
        if (castEntry != null && autoTransition > a.lastAutoTransition
                && castEntry.getIntExtra("franchise_playlist", 0) == a.entry.getIntExtra("franchise_playlist", 0)) {
            a.lastAutoTransition = autoTransition;
            a.entry = new Intent(castEntry);
            a.height = castEntry.getIntExtra("height", 0);
            a.audioTrack = castEntry.getIntExtra("audio", -1);
            a.selectedHeight = a.getPrefs().contains("height") ? a.getPrefs().getInt("height", 0) : a.height;
            if (a.selectedHeight <= 0) {
                a.selectedHeight = null;
            }
            a.audioTitle = castEntry.getStringExtra("audio_title");
            a.sourceChanged = true;
            // The codec label is the one at the index of the entry's url in source_urls; a saved
            // codec preference always wins.
            ArrayList<String> sourceUrls = castEntry.getStringArrayListExtra("source_urls");
            int sourceIndex = sourceUrls != null ? sourceUrls.indexOf(castEntry.getStringExtra("url")) : -1;
            String codec = a.getPrefs().getString("codec", null);
            if (codec == null) {
                ArrayList<String> sourceLabels = castEntry.getStringArrayListExtra("source_labels");
                codec = sourceLabels != null ? CollectionsKt.getOrNull(sourceLabels, sourceIndex) : null;
            }
            a.selectedCodec = codec;
            a.applyEntry();
        }
        String statusText = a.statusMessage;
        if (StringsKt.isBlank(statusText)) {
            statusText = a.webMode ? WebCastService.statusMessage : DlnaRelayService.Companion.getStatus();
        }
        // Relay errors get a hint to try another codec, unless it is already there.
        if (!a.webMode && !StringsKt.contains(statusText, "Попробуйте другой кодек", true)) {
            List<String> errorMarkers = Arrays.asList("ошиб", "не удалось", "не выполнена", "не подтвердил воспроизведение");
            for (String marker : errorMarkers) {
                if (StringsKt.contains(statusText, marker, true)) {
                    statusText = statusText.concat("\nПопробуйте другой кодек.");
                    break;
                }
            }
        }
        a.status.setText(statusText);
        // Seconds. The web receiver reports no duration, so web mode shows it as unknown.
        long position = a.webMode ? WebCastService.resumePosition : DlnaRelayService.resumePosition;
        long duration = a.webMode ? 0L : DlnaRelayService.Companion.getDuration();
        // Seeking is offered only in relay mode while casting, and enabled only with a known
        // duration.
        a.seekPanel.setVisibility(!a.webMode && casting ? View.VISIBLE : View.GONE);
        a.seekBar.setEnabled(!a.webMode && casting && duration > 0);
        // A new entry or a disabled seek bar drops any seek in progress.
        if (!(a.seekEntry == castEntry && a.seekBar.isEnabled())) {
            if (a.dragging) {
                a.seekCancelled = true;
            }
            a.handler.removeCallbacks(a.seekRunnable);
            a.seekPending = false;
            a.dragging = false;
            a.seekHoldUntil = 0L;
            a.seekEntry = castEntry;
        }
        // The bar is left alone while the user drags or a seek is pending, so polling never moves
        // the thumb under the finger.
        if (!a.dragging && !a.seekPending) {
            SeekBar seekBar = a.seekBar;
            seekBar.setMax((int) RangesKt.coerceIn(duration, 1L, 2147483647L));
            // After a seek the bar keeps the user's position until the hold time passes or the
            // reported position comes within 2 s of it.
            if (System.currentTimeMillis() >= a.seekHoldUntil || Math.abs(position - seekBar.getProgress()) <= 2) {
                a.seekHoldUntil = 0L;
                seekBar.setProgress((int) RangesKt.coerceIn(position, 0L, (long) seekBar.getMax()));
            }
        }
        // While a seek is in progress or held, the title shows the bar's position.
        if (a.dragging || a.seekPending || a.seekHoldUntil > 0) {
            DlnaCastActivity.showSeekPosition(a, a.seekBar.getProgress());
        } else {
            a.seekTitle.setText("Перемотка по таймлайну");
        }
        String durationText = duration > 0 ? DlnaCastActivity.formatTime(duration) : "--:--:--";
        a.seekTime.setText(DlnaCastActivity.formatTime(position) + " / " + durationText);
        a.transfer.setText(DlnaCastActivity.formatTime(position) + (duration > 0 ? " / " + DlnaCastActivity.formatTime(duration) : ""));
        if (a.webMode) {
            ApiClient client = WebCastService.session;
            // The relay's pairing text (its https://cast.example link shortened) and backup code.
            a.pairingInfo.setText(client == null ? "Для закладки без привязки к IP: cast.example"
                    : client.statusText.replace("https://cast.example", "cast.example").replace("http://cast.example", "cast.example")
                    + (!StringsKt.isBlank(client.status) ? "\nЗапасной код: " + client.status : ""));
            PendingItem pendingItem = client != null ? client.pending : null;
            // With no pending request, any pairing dialog is closed and the remembered id cleared.
            if (pendingItem == null) {
                Dialog dialog = a.pairDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                a.pairDialog = null;
                a.pairRequestId = "";
            }
            // A new dialog opens only for a request id not already shown, so the poll never
            // stacks copies of the same dialog.
            if (pendingItem != null && !pendingItem.id.equals(a.pairRequestId)) {
                Dialog openDialog = a.pairDialog;
                if (openDialog != null) {
                    openDialog.dismiss();
                }
                a.pairRequestId = pendingItem.id;
                a.pairDialog = new AlertDialog.Builder(a, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Подключить телевизор?")
                        .setMessage("Запрос № " + pendingItem.label + ".\n\nПодтвердите, только если на вашем ТВ показан этот же номер.")
                        .setPositiveButton("Подключить", new DialogChoiceListener(a, pendingItem, 0))
                        .setNegativeButton("Отклонить", new DialogChoiceListener(a, pendingItem, 1))
                        .setOnCancelListener(new CancelListener(a, 1, pendingItem))
                        .show();
            }
        }
        a.handler.postDelayed(this, 1000L);
    }
}
