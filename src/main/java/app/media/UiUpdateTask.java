/*
 * Applies a background result to a DlnaCastActivity on the UI thread, with one behaviour per kind.
 * Each branch first drops the result if the activity is finishing or destroyed, or if requestId
 * differs from the activity's current request, so a late answer to an older request changes
 * nothing. Kind 0 installs a loaded episode catalog and selects the starting item. Any other kind
 * takes the list of downloaded sources and offers an online/offline source dialog. A failure value
 * only sets the activity's error message.
 */
package app.media;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.media3.ViewUtils;
import kotlin.Result;
import kotlin.text.StringsKt;
import io.lift.app.cast.DlnaCastActivity;

import java.util.Iterator;
import java.util.List;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final DlnaCastActivity activity;
    public final int requestId;
    public final Object result;

    public UiUpdateTask(DlnaCastActivity activity, int requestId, Object result, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public final void run() {
        Object obj = this.result;
        int requestId = this.requestId;
        DlnaCastActivity dlnaCastActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
                if (!dlnaCastActivity.isFinishing() && !dlnaCastActivity.isDestroyed() && requestId == dlnaCastActivity.requestId) {
                    // result holds either the value or a Kotlin Result.Failure carrying the
                    // exception. Success and error are handled separately below.
                    if (!(obj instanceof Result.Failure)) {
                        FranchiseCatalog catalog = (FranchiseCatalog) obj;
                        dlnaCastActivity.catalog = catalog;
                        Intent intent = dlnaCastActivity.entry;
                        if (intent == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        // Integer.MIN_VALUE marks an absent selected_season extra, which then
                        // falls back to the catalog's default season.
                        int requestedSeason = intent.getIntExtra("selected_season", Integer.MIN_VALUE);
                        Integer target = requestedSeason == Integer.MIN_VALUE ? null : Integer.valueOf(requestedSeason);
                        Integer season = target == null ? catalog.defaultSeason : target;
                        Intent intent2 = dlnaCastActivity.entry;
                        if (intent2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        String requestedEpisode = intent2.getStringExtra("selected_episode");
                        // A missing or blank selected_episode falls back to the catalog's default
                        // episode.
                        String str2 = requestedEpisode == null ? null : StringsKt.isBlank(requestedEpisode) ? null : requestedEpisode;
                        String episode = str2 == null ? catalog.defaultEpisode : str2;
                        // First choice: the exact season and episode
                        int exactIndex = 0;
                        // exactIndex counts positions until a match, and running out of items sets
                        // it to -1.
                        Iterator it = catalog.items.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                exactIndex = -1;
                                break;
                            }
                            CastEpisodeSource source = (CastEpisodeSource) it.next();
                            if (Intrinsics.areEqual(source.season, season) && Intrinsics.areEqual(source.episode, episode)) {
                                break;
                            }
                            exactIndex++;
                        }
                        // Fallback: the first item of the season
                        int seasonIndex = -1;
                        int index = 0;
                        Iterator it2 = catalog.items.iterator();
                        while (it2.hasNext()) {
                            CastEpisodeSource source = (CastEpisodeSource) it2.next();
                            if (Intrinsics.areEqual(source.season, season)) {
                                seasonIndex = index;
                                break;
                            }
                            index++;
                        }
                        // Falls back to index 0 when neither the episode nor the season is found.
                        // With items (1,1),(1,2),(2,1), season 2 and episode 5 pick index 2, while
                        // season 3 picks 0.
                        int selectedIndex = 0;
                        if (exactIndex >= 0) {
                            selectedIndex = exactIndex;
                        } else if (seasonIndex >= 0) {
                            selectedIndex = seasonIndex;
                        }
                        // true is passed here, whereas the season and episode stepping callbacks
                        // pass false.
                        dlnaCastActivity.applySeasonEpisode(selectedIndex, true);
                    }
                    // The error text is a fixed prefix joined with the exception's message.
                    Throwable error = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
                    if (error != null) {
                        dlnaCastActivity.errorMessage = ViewUtils.appendString("Не удалось загрузить серии: ", error.getMessage());
                    }
                }
                return;
            }
            default: {
                int noSeasonFlag = DlnaCastActivity.NO_SEASON_FLAG;
                if (!dlnaCastActivity.isFinishing() && !dlnaCastActivity.isDestroyed() && requestId == dlnaCastActivity.requestId) {
                    TextView sourceModeButton = dlnaCastActivity.sourceModeButton;
                    if (sourceModeButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sourceModeButton");
                        throw null;
                    }
                    // The button is re-enabled for success and failure alike, before the result is
                    // inspected.
                    sourceModeButton.setEnabled(true);
                    if (!(obj instanceof Result.Failure)) {
                        List sources = (List) obj;
                        // On success the downloaded sources are stored on the activity even if the
                        // dialog is later cancelled.
                        dlnaCastActivity.playlistSources = sources;
                        Intent intent3 = dlnaCastActivity.entry;
                        if (intent3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        String franchiseApi = intent3.getStringExtra("franchise_api");
                        boolean isFranchiseEmpty = franchiseApi == null || StringsKt.isBlank(franchiseApi);
                        // There are three layouts. Without a franchise API there is only the
                        // offline entry; a franchise with no downloads has only the online entry;
                        // otherwise both appear, online first.
                        String[] dialogItems = isFranchiseEmpty 
                            ? new String[]{"Скачанное (без интернета)"} 
                            : sources.isEmpty() 
                                ? new String[]{"Онлайн (скачанных видео нет)"} 
                                : new String[]{"Онлайн", "Скачанное (без интернета)"};
                        
                        // Index 1 preselects the offline entry when offline cast is on, a
                        // franchise is set and downloads exist. Otherwise the first entry is preselected.
                        int checkedItem = dlnaCastActivity.offlineCast && !isFranchiseEmpty && !sources.isEmpty() ? 1 : 0;
                        
                        // The listener gets whether an online entry is listed, the sources and the
                        // activity. Cancel has no listener, so it only closes the dialog.
                        new AlertDialog.Builder(dlnaCastActivity, android.R.style.Theme_Material_Dialog_Alert)
                            .setTitle("Источник трансляции")
                            .setSingleChoiceItems(dialogItems, checkedItem, new OfflineChoiceListener(!isFranchiseEmpty, sources, dlnaCastActivity))
                            .setNegativeButton("Отмена", null)
                            .show();
                    }
                    Throwable error = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
                    if (error != null) {
                        // Same fixed-prefix error reporting as kind 0. No dialog is shown on
                        // failure.
                        dlnaCastActivity.errorMessage = ViewUtils.appendString("Не удалось проверить загрузки: ", error.getMessage());
                    }
                }
                return;
            }
        }
    }
}
