/*
 * Routes a compound button's checked change to one of three behaviours chosen by kind. Kind 0
 * treats the owner as a Chip: it updates the chip group's SelectionState and then forwards the
 * event to the chip's own external listener. Kind 1 saves the new state as "auto_next" in the
 * "cast_playback" preferences of a DlnaCastActivity. Any other kind saves it as "auto_delete" in
 * the "download_settings" preferences of a DownloadSettingsActivity.
 */
package app.chip;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.download2.DownloadSettings;

import app.compat.MultiTypeHolder;
import M2.f_2;

import sqlite.SelectionState;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.downloads.DownloadSettingsActivity;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each branch casts owner to the type it expects, so a kind paired with the wrong owner type
     * throws ClassCastException on the first change.
     */
    public final int kind;
    public final KeyEvent.Callback owner;

    public CheckedChangeDispatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean changed;
        switch(this.kind) {
            case 0: {
                Chip chip = (Chip)this.owner;
                // When r is null, the selection-state update is skipped and only the external
                // listener is told.
                f_2 groupListener = chip.r;
                if(groupListener != null) {
                    SelectionState selectionState = (SelectionState)((MultiTypeHolder)groupListener).value;
                    if(isChecked) {
                        changed = selectionState.checkChip(chip);
                    }
                    else {
                        int pending = selectionState.pendingCheck;
                        changed = selectionState.uncheckChip(chip, pending);
                    }
                    // The group is notified only when checkChip or uncheckChip reports a change,
                    // so an event that alters nothing stays silent.
                    if(changed) {
                        selectionState.notifyChipGroupChanged();
                    }
                }
                // The external listener runs after the group state is updated, so it sees the
                // group already in its new state.
                CompoundButton.OnCheckedChangeListener externalListener = chip.q;
                if(externalListener != null) {
                    externalListener.onCheckedChanged(button, isChecked);
                    return;
                }
                break;
            }
            case 1: {
                int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
                Intrinsics.checkNotNullParameter(button, "<unused var>");
                ((DlnaCastActivity)this.owner).getApplicationContext().getSharedPreferences("cast_playback", 0).edit().putBoolean("auto_next", isChecked).apply();
                return;
            }
            default: {
                int noIconRes = DownloadSettingsActivity.noIconRes;
                Intrinsics.checkNotNullParameter(button, "<unused var>");
                DownloadSettings downloadSettings = DownloadSettings.INSTANCE;
                Context context = (DownloadSettingsActivity)this.owner;
                // Mode 0 opens the preferences file as private, and apply() writes to disk in the
                // background without blocking the UI thread.
                context.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putBoolean("auto_delete", isChecked).apply();
            }
        }
    }
}
