/*
 * Stores whether each FolderKind folder is shown, as one boolean per kind under that kind's key in
 * a private SharedPreferences file. Reads default to true, so an untouched store shows every
 * folder.
 */
package app.favorites2;

import app.task.HashUtils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * Настройки видимости папок
 */
public final class FolderVisibilityStore {

    public final SharedPreferences prefs;

    public FolderVisibilityStore(Context context) {
        // The application context keeps the store from holding an activity. Mode 0 is
        // MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("favorite_folder_visibility", 0);
    }



    public final boolean isFolderVisible(FolderKind folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        return this.prefs.getBoolean(folder.key, true);
    }

    public final void setFolderVisibility(boolean[] selected) {
        Intrinsics.checkNotNullParameter(selected, "selected");
        // Flags are matched to FolderKind.values() by position: index 0 is HISTORY, 1 is DOWNLOADS
        // and 2 is SECTIONS. Any other array length throws IllegalArgumentException before
        // anything is written.
        if (selected.length != FolderKind.values().length) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        SharedPreferences.Editor editorEdit = this.prefs.edit();
        int i = 0;
        for (FolderKind folderKind : FolderKind.values()) {
            editorEdit.putBoolean(folderKind.key, selected[i]);
            i++;
        }
        // apply saves in the background, but reads in this process see the new values at once.
        editorEdit.apply();
    }

    public final boolean allFoldersHidden() {
        FolderKind[] folderKindArrValues = FolderKind.values();
        int length = folderKindArrValues.length;
        for (int i = 0; i < length; i++) {
            if (isFolderVisible(folderKindArrValues[i])) {
                return false;
            }
        }
        return true;
    }

    public final String visibleSummary() {
        FolderKind[] folderKindArrValues = FolderKind.values();
        int length = folderKindArrValues.length;
        int iLength = 0;
        for (int i = 0; i < length; i++) {
            if (isFolderVisible(folderKindArrValues[i])) {
                iLength++;
            }
        }
        // The fixed text "из 3" matches the current three FolderKind values, so it must change if
        // a kind is added.
        return HashUtils.concat(iLength, "Показано: ", " из 3");
    }
}
