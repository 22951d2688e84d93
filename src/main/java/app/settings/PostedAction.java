/*
 * Bundles three deferred tasks in one Runnable, selected by mode. Mode 0 moves focus to the next
 * input of a dialog. Mode 1 replays a stored load event to the listener reached through a
 * DetailsBlock. Any other mode builds a SessionTask and enqueues it with its request on a
 * SessionHelper. Each constructor fixes the mode and fills the shared untyped slots, and run casts
 * them back by mode.
 */
package app.settings;

import analytics.LoadEventListener;

import kotlin.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.nativeui.tv.TvDialog;

import kotlin.collections.CollectionsKt;

import java.util.List;

import playback.DetailsBlock;

import request.SessionRequest;

import session.CacheSettings;
import session.NextEpisode;
import session.SessionHelper;
import session.SessionTask;

import source.LoadEventInfo;
import source.MediaLoadData;
import source.PeriodId;

// Merged Runnable implementations
public final class PostedAction implements Runnable {

    /**
     * position holds a field index, the int passed as error, or a player position, depending on
     * mode. The constructor that sets mode 2 is served by the default branch.
     */
    public final int mode, position; public final Object target, payload, extra, fallback;

    public PostedAction(TvDialog dialog, int index, CheckBox checkBox, List fields, Button button) {
        this.mode = 0;
        this.target = dialog;
        this.position = index;
        this.payload = checkBox;
        this.extra = fields;
        this.fallback = button;
    }

    public PostedAction(SessionHelper helper, SessionRequest media, CacheSettings clientState, int playerPosition, NextEpisode allTracks) {
        this.mode = 2;
        this.target = helper;
        this.payload = media;
        this.extra = clientState;
        this.position = playerPosition;
        this.fallback = allTracks;
    }

    public PostedAction(DetailsBlock adapter, Pair mediaItemAndTimestamp, LoadEventInfo loadTaskId, MediaLoadData mediaLoadData, int error) {
        this.mode = 1;
        this.target = adapter;
        this.payload = mediaItemAndTimestamp;
        this.extra = loadTaskId;
        this.fallback = mediaLoadData;
        this.position = error;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TvDialog dialog = (TvDialog) target;
                // The task runs later, so the dialog may have closed by then, in which case
                // nothing is focused.
                if (dialog.isShowing()) {
                    View next;
                    int i = position;
                    // Index 1 hands focus to the checkbox. Any other index moves to the field at i
                    // + 1, or to the button when that lookup gives null.
                    if (i == 1) {
                        next = (CheckBox) payload;
                    } else {
                        List fields = (List) extra;
                        next = (EditText) CollectionUtils.getOrNull(i + 1, fields);
                        if (next == null) next = (Button) fallback;
                    }
                    next.requestFocus();
                }
                return;
            }
            case 1: {
                DetailsBlock adapter = (DetailsBlock) target;
                // The pair carries the index and period id captured with the event. They are
                // passed to the listener unchanged, along with the stored info, media data and
                // int.
                LoadEventListener loader = (LoadEventListener) adapter.eventSource.listener;
                Pair payloadPair = (Pair) payload;
                Integer integer = (Integer) payloadPair.first;
                PeriodId periodId = (PeriodId) payloadPair.second;
                LoadEventInfo loadEventInfo = (LoadEventInfo) this.extra;
                MediaLoadData mediaLoadData = (MediaLoadData) this.fallback;
                int i = this.position;
                loader.onLoadEvent(integer, periodId, loadEventInfo, mediaLoadData, i);
                return;
            }
            default: {
                SessionHelper helper = (SessionHelper) target;
                // getClass acts only as a null check on helper before the task is built around it.
                helper.getClass();
                NextEpisode tracksInfo = (NextEpisode) this.fallback;
                CacheSettings clientState = (CacheSettings) this.extra;
                int playerPosition = position;
                SessionTask task = new SessionTask(helper, clientState, playerPosition, tracksInfo);
                helper.enqueue((SessionRequest) payload, task);
                return;
            }
        }
    }
}
