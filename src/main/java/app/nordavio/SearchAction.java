/*
 * No-argument action bound to a TorrentSearchActivity, whose kind picks one of many screen
 * commands run from b(). The commands include starting a search, toggling the external player,
 * opening the tracker, sort, quality, voice, season and episode pickers, toggling list mode,
 * returning preference stores or a new MirrorFetch, finishing the screen, starting an install,
 * reopening a release and tearing down a torrent session. The picker branches build labels, work
 * out which positions are currently selected, and hand a FilterSelectListener or FilterCallback to
 * a popup or dialog; that callback later writes the choice back onto the activity. Where a leading
 * 'all' label is present, positions are one higher than indices in the underlying list, and the
 * matching callback subtracts that one again.
 */
package app.nordavio;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.util.CollectionUtils;
import app.compat.ViewComparator;
import app.helpers.ChoiceDialogs;
import app.helpers.LiftHelpers;
import app.lift.util.AppHelpers;
import app.playback.DialogChoiceListener;
import app.settings.DialogClickListener2;
import app.torrent.TorrentPlaybackUtils;

import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import s4.m0_2;

public final class SearchAction implements kotlin.jvm.functions.Function0 {
    public final int kind; public final TorrentSearchActivity activity;

    public SearchAction(TorrentSearchActivity activity, int i) {
        this.kind = i; this.activity = activity;
    }

    /**
     * Returns Unit for commands. Kinds 5 and 6 return a SharedPreferences, and kind 8 returns a
     * MirrorFetch.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object b() { kotlin.Unit unit = kotlin.Unit.INSTANCE;
        TorrentSearchActivity torrentSearchActivity = this.activity;
        switch (this.kind) {
            case 0:
                torrentSearchActivity.startSearch(true);
                return unit;
            case 1:
                // The flipped value is stored under 'external_player' with apply(), which writes
                // asynchronously. The button text and its accessibility description are then
                // rebuilt from the new value.
                torrentSearchActivity.externalPlayer = !torrentSearchActivity.externalPlayer;
                SharedPreferences.Editor edit = torrentSearchActivity.prefs().edit();
                edit.putBoolean("external_player", torrentSearchActivity.externalPlayer);
                edit.apply();
                TextView textView = torrentSearchActivity.outputPlayer;
                if (textView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
                    throw null;
                }
                textView.setText(torrentSearchActivity.externalPlayer ? "Плеер: сторонний" : "Плеер: Lift");
                Button button = torrentSearchActivity.outputPlayer;
                if (button == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("outputPlayer");
                    throw null;
                }
                // The description is built from the text set just above, so setText must run
                // first.
                button.setContentDescription(((Object) button.getText()) + ". Нажмите для переключения");
                return unit;
            case 2:
                Set keySet = torrentSearchActivity.trackers.keySet();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
                // Tracker keys are copied into a list so that one fixed order links each index to
                // its label, its checked state and the key the callback reads back.
                List list = kotlin.collections.CollectionsKt.toList(keySet);
                // When no trackers are known yet, only a short toast (length 0) is shown and no
                // picker opens.
                if (list.isEmpty()) {
                    Toast.makeText(torrentSearchActivity.getApplicationContext(), "Список трекеров пока недоступен", 0).show();
                } else if (!torrentSearchActivity.isTvMode()) {
                    Button button2 = torrentSearchActivity.trackerFilter;
                    if (button2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("trackerFilter");
                        throw null;
                    }
                    ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        arrayList.add(torrentSearchActivity.trackerLabel((String) it.next()));
                    }
                    // Walks the indices 0..size-1 of the tracker list and keeps those whose
                    // tracker is currently selected.
                    n4.b_2 range = kotlin.collections.CollectionsKt.getIndices(list);
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it_ = range.iterator();
                    while (it_.hasNext()) {
                        Object next = ((S3.z_2) it_).next();
                        int intValue = ((Number) next).intValue();
                        Set set = torrentSearchActivity.selectedTrackers;
                        // A null selectedTrackers means there is no tracker filter, so every index
                        // counts as selected.
                        if (set != null ? set.contains(list.get(intValue)) : true) {
                            arrayList2.add(next);
                        }
                    }
                    // The chosen indices go to FilterSelectListener kind 3, which maps them back
                    // through the same list.
                    LiftHelpers.showOptionsPopup(button2, arrayList, kotlin.collections.CollectionsKt.toSet(arrayList2), true, false, new FilterSelectListener(torrentSearchActivity, list, 3));
                } else {
                    // zArr starts out as the current selection. MultiChoiceListener updates it in
                    // place, and the positive-button listener receives the same array and list, so
                    // it sees the final checks.
                    boolean[] zArr = new boolean[list.size()];
                    for (int i3 = 0; i3 < zArr.length; i3++) {
                        Set set2 = torrentSearchActivity.selectedTrackers;
                        zArr[i3] = set2 != null ? set2.contains(list.get(i3)) : true;
                    }
                    ArrayList trackerLabels = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator itLabels = list.iterator();
                    while (itLabels.hasNext()) {
                        trackerLabels.add(torrentSearchActivity.trackerLabel((String) itLabels.next()));
                    }
                    // Cancel has no listener, so it only dismisses the dialog without changing the
                    // filter.
                    AlertDialog create = new AlertDialog.Builder(torrentSearchActivity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Трекеры").setMultiChoiceItems((CharSequence[]) trackerLabels.toArray(new String[0]), zArr, new MultiChoiceListener(zArr)).setPositiveButton("Применить", new DialogChoiceListener(torrentSearchActivity, zArr, list, 2)).setNeutralButton("Все", new DialogClickListener2(1, torrentSearchActivity)).setNegativeButton("Отмена", null).create();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(create, "create(...)");
                    torrentSearchActivity.showDialog(create);
                }
                return unit;
            case 3:
                // Only sort modes 0, 1, 2 and 4 are offered. Labels come from
                // CatalogViewModel.sortLabels indexed by mode value, so menu position i means mode
                // listOf[i]; for example, position 3 is mode 4.
                List listOf = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1, 2, 4});
                ArrayList arrayList3 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(listOf, 10));
                Iterator it2 = listOf.iterator();
                while (it2.hasNext()) {
                    int intValue2 = ((Number) it2.next()).intValue();
                    arrayList3.add((String) CatalogViewModel.sortLabels.get(intValue2));
                }
                if (torrentSearchActivity.isTvMode()) {
                    // A sortMode that is not offered, such as 3, gives -1 and falls back to
                    // highlighting the first entry.
                    int indexOf = listOf.indexOf(torrentSearchActivity.sortMode);
                    if (indexOf < 0) {
                        indexOf = 0;
                    }
                    Button button3 = torrentSearchActivity.sortFilter;
                    if (button3 != null) {
                        // In TV mode FilterSelectListener kind 1 receives the chosen position.
                        TorrentPlaybackUtils.showQualityPicker(torrentSearchActivity, arrayList3, indexOf, button3, new FilterSelectListener(torrentSearchActivity, listOf, 1));
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sortFilter");
                        throw null;
                    }
                } else {
                    Button button4 = torrentSearchActivity.sortFilter;
                    if (button4 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sortFilter");
                        throw null;
                    }
                    int indexOf2 = listOf.indexOf(torrentSearchActivity.sortMode);
                    if (indexOf2 < 0) {
                        indexOf2 = 0;
                    }
                    // Outside TV mode the menu reports to kind 2. Both kinds set sortMode from the
                    // same list.
                    LiftHelpers.showQualityMenu(indexOf2, button4, new FilterSelectListener(torrentSearchActivity, listOf, 2), arrayList3);
                }
                return unit;
            case 4:
                // Flips the list mode and refreshes in the same order the sort and tracker
                // callbacks use: buttons, then releases, then saved filters.
                torrentSearchActivity.altListMode = !torrentSearchActivity.altListMode;
                torrentSearchActivity.updateFilterButtons();
                torrentSearchActivity.renderReleases();
                torrentSearchActivity.saveFilters();
                return unit;
            case 5:
                // Returns the private (mode 0) 'torrent_list' preference store instead of Unit.
                return torrentSearchActivity.getSharedPreferences("torrent_list", 0);
            case 6:
                // Each franchise id from the intent gets its own store. A missing extra falls back
                // to 0, giving 'torrent_content_0'.
                String str = "torrent_content_" + torrentSearchActivity.getIntent().getIntExtra("franchise", 0);
                return torrentSearchActivity.getSharedPreferences(str, 0);
            case 7:
                torrentSearchActivity.finish();
                return unit;
            case 8:
                // Returns a new MirrorFetch bound to the activity each time.
                return new MirrorFetch(torrentSearchActivity);
            case 9:
                TorrentSearchActivity activity = torrentSearchActivity;
                // The label list starts with 'any quality' at position 0. Quality 480 gets a
                // dedicated SD label, and other values are formatted by qualityLabel.
                List listOfLabel = CollectionUtils.listOfLabel("Любое качество");
                List list3 = activity.availableQualities;
                ArrayList arrayList4 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list3, 10));
                Iterator it3 = list3.iterator();
                while (it3.hasNext()) {
                    int intValue3 = ((Number) it3.next()).intValue();
                    arrayList4.add(intValue3 == 480 ? "SD (480/576p)" : TorrentSearchActivity.qualityLabel(intValue3));
                }
                ArrayList plus = kotlin.collections.CollectionsKt.plus(listOfLabel, arrayList4);
                if (!activity.isTvMode()) {
                    Button button5 = activity.qualityFilter;
                    if (button5 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("qualityFilter");
                        throw null;
                    }
                    ArrayList arrayList5 = new ArrayList();
                    Iterator it4 = ((Iterable) activity.selectedQualities).iterator();
                    while (it4.hasNext()) {
                        // Each selected quality is looked up in availableQualities, and values no
                        // longer offered give -1 and are dropped. For example, availableQualities
                        // [2160, 1080, 720] with selection {720} gives index 2, which becomes
                        // position 3.
                        int indexOf3 = list3.indexOf(((Number) it4.next()).intValue());
                        Integer num = indexOf3;
                        if (indexOf3 < 0) {
                            num = null;
                        }
                        // Positions are shifted by one for the leading "any quality" entry
                        Integer position = num != null ? Integer.valueOf(num.intValue() + 1) : null;
                        if (position != null) {
                            arrayList5.add(position);
                        }
                    }
                    // The popup reports the chosen positions to FilterCallback kind 1, which
                    // subtracts the one again.
                    LiftHelpers.showOptionsPopup(button5, plus, kotlin.collections.CollectionsKt.toSet(arrayList5), true, true, new FilterCallback(activity, 1));
                } else {
                    // TV mode builds the same preselected positions but shows a multi-choice
                    // dialog answered by FilterCallback kind 2.
                    ArrayList arrayList6 = new ArrayList();
                    Iterator it5 = ((Iterable) activity.selectedQualities).iterator();
                    while (it5.hasNext()) {
                        int indexOf4 = list3.indexOf(((Number) it5.next()).intValue());
                        Integer num2 = indexOf4;
                        if (indexOf4 < 0) {
                            num2 = null;
                        }
                        Integer position2 = num2 != null ? Integer.valueOf(num2.intValue() + 1) : null;
                        if (position2 != null) {
                            arrayList6.add(position2);
                        }
                    }
                    Set set4 = kotlin.collections.CollectionsKt.toSet(arrayList6);
                    Button button6 = activity.qualityFilter;
                    if (button6 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("qualityFilter");
                        throw null;
                    }
                    ChoiceDialogs.showMultiChoiceDialog(activity, plus, set4, button6, true, new FilterCallback(activity, 2));
                }
                return unit;
            case 10:
                TorrentSearchActivity torrentSearchActivity2 = torrentSearchActivity;
                Set entrySet = torrentSearchActivity2.voiceNames().entrySet();
                ViewComparator viewComparator = new ViewComparator(20);
                // Voice entries are ordered by ViewComparator(20) first and then by their names
                // lower-cased with Locale.ROOT, so letter case and device locale do not change the
                // order.
                List sortedWith = kotlin.collections.CollectionsKt.sortedWith(entrySet, viewComparator.thenComparing((a, b) -> TorrentPlaybackUtils.compareNullable(((String) ((Map.Entry) a).getValue()).toLowerCase(java.util.Locale.ROOT), ((String) ((Map.Entry) b).getValue()).toLowerCase(java.util.Locale.ROOT))));
                List listOfLabel2 = CollectionUtils.listOfLabel("Все озвучки");
                ArrayList arrayList7 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sortedWith, 10));
                Iterator it6 = sortedWith.iterator();
                while (it6.hasNext()) {
                    arrayList7.add((String) ((Map.Entry) it6.next()).getValue());
                }
                ArrayList plus2 = kotlin.collections.CollectionsKt.plus(listOfLabel2, arrayList7);
                // Finds the sorted index of selectedVoiceId, or -1 when no voice is set or it is
                // not in the list. Adding 1 maps 'no match' to position 0, the 'all voices' row;
                // for example, a voice at sorted index 2 becomes position 3.
                Iterator it7 = sortedWith.iterator();
                int i12 = 0;
                while (true) {
                    if (!it7.hasNext()) {
                        i12 = -1;
                        break;
                    }
                    long longValue = ((Number) ((Map.Entry) it7.next()).getKey()).longValue();
                    Long l = torrentSearchActivity2.selectedVoiceId;
                    if (l != null && longValue == l.longValue()) {
                        break;
                    }
                    i12++;
                }
                int i13 = i12 + 1;
                Button button7 = torrentSearchActivity2.voiceFilter;
                if (button7 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("voiceFilter");
                    throw null;
                }
                // FilterSelectListener kind 0 receives the same sorted entries, so its position-1
                // lookup matches these labels.
                torrentSearchActivity2.showChoicePopup(i13, button7, new FilterSelectListener(sortedWith, torrentSearchActivity2), plus2);
                return unit;
            case 11:
                torrentSearchActivity.refreshContent();
                return unit;
            case 12:
                TorrentSearchActivity torrentSearchActivity4 = torrentSearchActivity;
                // The selected season is added even if seasonEpisodes no longer lists it, so the
                // current choice stays in the list. The result is unique season numbers in
                // ascending order.
                List seasons = kotlin.collections.CollectionsKt.sorted(kotlin.collections.CollectionsKt.distinct(kotlin.collections.SetsKt.plus(torrentSearchActivity4.seasonEpisodes().keySet(), kotlin.collections.CollectionsKt.listOfNotNull(torrentSearchActivity4.selectedSeason))));
                List listOfLabel3 = CollectionUtils.listOfLabel("Все сезоны");
                ArrayList arrayList8 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(seasons, 10));
                Iterator it8 = seasons.iterator();
                while (it8.hasNext()) {
                    arrayList8.add("Сезон " + ((Number) it8.next()).intValue());
                }
                ArrayList plus3 = kotlin.collections.CollectionsKt.plus(listOfLabel3, arrayList8);
                // A null or unlisted selectedSeason gives indexOf -1, so adding 1 lands on 'all
                // seasons'.
                int indexOf5 = seasons.indexOf(torrentSearchActivity4.selectedSeason) + 1;
                Button button8 = torrentSearchActivity4.seasonFilter;
                if (button8 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("seasonFilter");
                    throw null;
                }
                torrentSearchActivity4.showChoicePopup(indexOf5, button8, new FilterSelectListener(torrentSearchActivity4, seasons, 4), plus3);
                return unit;
            case 13:
                TorrentSearchActivity torrentSearchActivity6 = torrentSearchActivity;
                // Episodes come from the selected season's set, and a season without an entry
                // gives an empty set.
                Set set5 = (Set) torrentSearchActivity6.seasonEpisodes().get(torrentSearchActivity6.selectedSeason);
                // The selected episode is added so that it stays in the list even when the
                // season's set lacks it.
                List filterNotNull = kotlin.collections.CollectionsKt.distinct(kotlin.collections.SetsKt.plus(set5 == null ? kotlin.collections.SetsKt.emptySet() : set5, kotlin.collections.CollectionsKt.listOfNotNull(torrentSearchActivity6.selectedEpisode)));
                // Episodes are strings, ordered by ViewComparator(19) first and then by plain
                // string comparison.
                List sortedWith2 = kotlin.collections.CollectionsKt.sortedWith(filterNotNull, new ViewComparator(19).thenComparing((a, b) -> TorrentPlaybackUtils.compareNullable((String) a, (String) b)));
                List listOfLabel4 = CollectionUtils.listOfLabel("Все серии");
                ArrayList arrayList9 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sortedWith2, 10));
                Iterator it9 = sortedWith2.iterator();
                while (it9.hasNext()) {
                    arrayList9.add("Серия " + (String) it9.next());
                }
                ArrayList plus4 = kotlin.collections.CollectionsKt.plus(listOfLabel4, arrayList9);
                // As with seasons, a null or unlisted episode gives -1, so adding 1 selects 'all
                // episodes'.
                int indexOf6 = sortedWith2.indexOf(torrentSearchActivity6.selectedEpisode) + 1;
                Button button9 = torrentSearchActivity6.episodeFilter;
                if (button9 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeFilter");
                    throw null;
                }
                torrentSearchActivity6.showChoicePopup(indexOf6, button9, new FilterSelectListener(torrentSearchActivity6, sortedWith2, 5), plus4);
                return unit;
            case 14:
                m0_2 job = torrentSearchActivity.installJob;
                // A new install starts only when installJob is null or its b() returns false.
                if (job == null || !job.b()) {
                    // On API 26 and later, installing packages requires the unknown-sources
                    // permission. Without it, this package's settings screen opens, a hint asks
                    // the user to tap install again, and no install starts.
                    if (Build.VERSION.SDK_INT >= 26 && !torrentSearchActivity.getPackageManager().canRequestPackageInstalls()) {
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + torrentSearchActivity.getPackageName()));
                        torrentSearchActivity.startActivity(intent);
                        TextView textView2 = torrentSearchActivity.session;
                        if (textView2 != null) {
                            textView2.setText("Разрешите установку для Lift, затем снова нажмите «Установить».");
                            return unit;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    // The result is kept in installJob so that the check above sees it on the next
                    // tap.
                    torrentSearchActivity.installJob = s4.B_2.v(androidx.lifecycle.M_2.d(torrentSearchActivity), null, null, new NextEpisode(torrentSearchActivity, null), 3);
                }
                return unit;
            case 15:
                // The reload runs only after a release has been opened; otherwise nothing changes.
                JSONObject jSONObject = torrentSearchActivity.releaseJson;
                if (jSONObject != null) {
                    View view = torrentSearchActivity.retryButton;
                    if (view == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("retryButton");
                        throw null;
                    }
                    // Hides the retry button (8 is View.GONE) and clears the per-release flags and
                    // file views before the release is opened again.
                    view.setVisibility(8);
                    torrentSearchActivity.sessionStarted = false;
                    torrentSearchActivity.metaLoaded = false;
                    torrentSearchActivity.filesLoaded = false;
                    torrentSearchActivity.playRequested = false;
                    torrentSearchActivity.fileList = kotlin.collections.CollectionsKt.emptyList();
                    ViewGroup viewGroup = torrentSearchActivity.files;
                    if (viewGroup == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("files");
                        throw null;
                    }
                    viewGroup.removeAllViews();
                    m0_2 job2 = torrentSearchActivity.statusJob;
                    if (job2 != null) {
                        job2.g(null);
                    }
                    m0_2 job3 = torrentSearchActivity.filesJob;
                    if (job3 != null) {
                        job3.g(null);
                    }
                    // Unbinding is tried only while bound. A failure is passed to
                    // AppHelpers.wrapFailure and does not stop the reload, and the bound fields
                    // are cleared either way.
                    if (torrentSearchActivity.serviceBound) {
                        try {
                            torrentSearchActivity.unbindService(torrentSearchActivity.serviceConnection);
                        } catch (Throwable th) {
                            AppHelpers.wrapFailure(th);
                        }
                    }
                    torrentSearchActivity.serviceBound = false;
                    torrentSearchActivity.boundService = null;
                    // reloading is set before openRelease runs, so that call already sees the
                    // flag.
                    torrentSearchActivity.reloading = true;
                    torrentSearchActivity.openRelease(jSONObject);
                }
                return unit;
            default:
                // Tears down the current session: the stage goes to IDLE, sessionJob gets g(null),
                // and the session fields and flags are reset.
                torrentSearchActivity.setLoadStage(LoadStage.IDLE);
                m0_2 job4 = torrentSearchActivity.sessionJob;
                if (job4 != null) {
                    job4.g(null);
                }
                torrentSearchActivity.sessionHash = "";
                torrentSearchActivity.sessionStarted = false;
                torrentSearchActivity.sessionTorrent = null;
                torrentSearchActivity.autoPlay = false;
                torrentSearchActivity.autoResume = false;
                torrentSearchActivity.metaLoaded = false;
                torrentSearchActivity.filesLoaded = false;
                torrentSearchActivity.playRequested = false;
                // A remote session clears its status job and remote torrent fields. A local one is
                // handled by stopEngine with argument 4 instead.
                if (torrentSearchActivity.isRemoteSession()) {
                    m0_2 job5 = torrentSearchActivity.statusJob;
                    if (job5 != null) {
                        job5.g(null);
                    }
                    torrentSearchActivity.remoteTorrent = null;
                    torrentSearchActivity.remoteAdded = false;
                } else {
                    TorrentSearchActivity.stopEngine(torrentSearchActivity, 4);
                }
                ViewGroup viewGroup2 = torrentSearchActivity.files;
                if (viewGroup2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("files");
                    throw null;
                }
                viewGroup2.removeAllViews();
                // Ends by hiding the session panel (8 is View.GONE), which throws if the panel is
                // not assigned.
                View view2 = torrentSearchActivity.sessionPanel;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return unit;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sessionPanel");
                throw null;
        }
    }
}
