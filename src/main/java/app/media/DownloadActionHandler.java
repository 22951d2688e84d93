/*
 * Runs one user action of WholeFileDownloadActivity, chosen by the action number given to the
 * constructor, and always returns kotlin.Unit. Picker actions turn the activity's playlist or
 * track lists into title lists. They then open showChoiceDialog with the current selection and a
 * DownloadPickerCallback whose mode says which field to set. The start action checks that an
 * episode, playlist and track list are ready and that no job is running, builds the service Intent
 * and creates the target file in the chosen document tree. It then starts
 * WholeFileDownloadService; on failure the file is removed and a status message is shown.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.widget.Toast;
import app.download2.DownloadSettings;
import app.lift.util.BrowseFragment;
import app.media3.ViewUtils;
import app.player.PlayerUtils;
import io.lift.app.cast.WholeFileDownloadActivity;
import io.lift.app.cast.WholeFileDownloadService;
import io.lift.app.downloads.DownloadSettingsActivity;
import network.AppUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

// Действия экрана загрузки целого файла, выбираемые по номеру action.
public final class DownloadActionHandler implements kotlin.jvm.functions.Function0 {
    /**
     * Picks the branch in invoke; it is fixed at construction, so one instance always performs the
     * same action.
     */
    public final int action;
    public final WholeFileDownloadActivity activity;

    public DownloadActionHandler(WholeFileDownloadActivity wholeFileDownloadActivity, int i) {
        this.action = i;
        this.activity = wholeFileDownloadActivity;
    }

    @Override
    public final Object invoke() {
        // Actions: 0 open the file, 1 settings, 2 close, 3 episode, 4 codec, 5 quality, 6 audio, 7
        // start, 8 stop; anything else shows the cancel dialog. Each returns kotlin.Unit.INSTANCE.
        switch (action) {
            case 0: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                // currentUri is a static field of the service; when it is null there is nothing to
                // open and the action does nothing.
                Uri uri = WholeFileDownloadService.currentUri;
                if (uri != null) {
                    String str2 = uri.toString();
                    BrowseFragment.openDownloadedFile(wholeFileDownloadActivity, str2);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Context context = activity;
                context.startActivity(new Intent(context, DownloadSettingsActivity.class));
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                wholeFileDownloadActivity.finish();
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                List list = null;
                FranchiseCatalog playlist = wholeFileDownloadActivity.playlist;
                if (playlist != null) {
                    list = playlist.items;
                }
                // With no playlist or no episodes, kotlin.collections.CollectionsKt.emptyList() is used as the list.
                if (list == null) {
                    list = kotlin.collections.CollectionsKt.emptyList();
                }
                // The size hint only presizes the list; labels keep episode order, so the dialog
                // index equals the list index.
                ArrayList collectionSizeOrDefault = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                for (CastEpisodeSource castEpisodeSource : (List<CastEpisodeSource>) list) {
                    Integer season = castEpisodeSource.season;
                    // Episodes with a season read like "Сезон 2, серия 5"; without a season the
                    // episode's own label is shown.
                    collectionSizeOrDefault.add(season != null ? "Сезон " + season + ", серия " + castEpisodeSource.episode : castEpisodeSource.label);
                }
                // episodeIndex preselects the current row, and callback mode 1 stores the chosen
                // index as the new episode.
                wholeFileDownloadActivity.showChoiceDialog("Фильм / серия", collectionSizeOrDefault, wholeFileDownloadActivity.episodeIndex, new DownloadPickerCallback(wholeFileDownloadActivity, 1));
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                CastEpisodeSource episode = wholeFileDownloadActivity.getSelectedEpisode();
                // Without a selected episode no codec dialog opens; the options are the episode's
                // formats, and mode 0 stores codecIndex.
                if (episode != null) {
                    wholeFileDownloadActivity.showChoiceDialog("Кодек", episode.formats, wholeFileDownloadActivity.codecIndex, new DownloadPickerCallback(wholeFileDownloadActivity, 0));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                Iterable x = wholeFileDownloadActivity.tracks.qualities;
                ArrayList collectionSizeOrDefault = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(x, 10));
                for (Object _it : x) {
                    collectionSizeOrDefault.add(((CastChoice) _it).title);
                }
                // i3 stays -1 when no quality value equals selectedHeight; for example, values
                // 1080, 720, 480 with selectedHeight 720 give 1.
                int i3 = -1;
                int i = 0;
                for (Object _it : (List) wholeFileDownloadActivity.tracks.qualities) {
                    if (((CastChoice) _it).value == wholeFileDownloadActivity.selectedHeight) {
                        i3 = i;
                        break;
                    }
                    i++;
                }
                // Mode 3 of the callback maps the picked index back to a quality value.
                wholeFileDownloadActivity.showChoiceDialog("Качество", collectionSizeOrDefault, i3, new DownloadPickerCallback(wholeFileDownloadActivity, 3));
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                Iterable x = wholeFileDownloadActivity.tracks.audios;
                ArrayList collectionSizeOrDefault = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(x, 10));
                for (Object _it : x) {
                    collectionSizeOrDefault.add(((CastChoice) _it).title);
                }
                // Same search as for quality, matching selectedAudioId against the audio values;
                // the result is -1 when none matches.
                int i4 = -1;
                int i = 0;
                for (Object _it : (List) wholeFileDownloadActivity.tracks.audios) {
                    if (((CastChoice) _it).value == wholeFileDownloadActivity.selectedAudioId) {
                        i4 = i;
                        break;
                    }
                    i++;
                }
                // Mode 2 stores the picked audio value.
                wholeFileDownloadActivity.showChoiceDialog("Озвучка", collectionSizeOrDefault, i4, new DownloadPickerCallback(wholeFileDownloadActivity, 2));
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                CastEpisodeSource episode = wholeFileDownloadActivity.getSelectedEpisode();
                // Each guard below ends the action silently: no selected episode, no playlist,
                // track list not ready, a service job active, or an Intent already pending.
                if (episode != null) {
                    FranchiseCatalog playlist = wholeFileDownloadActivity.playlist;
                    if (playlist != null && wholeFileDownloadActivity.trackListReady) {
                        if (!WholeFileDownloadService.active && wholeFileDownloadActivity.pendingIntent == null) {
                            // A null folder means no download folder is chosen yet, which leads to
                            // the branch that opens settings.
                            Uri folder = DownloadSettings.getFolder(wholeFileDownloadActivity);
                            if (folder != null) {
                                // codecIndex indexes episode.urls directly, while types is read
                                // with getOrNull, so a shorter types list yields a null type
                                // instead of throwing.
                                String str = (String) episode.urls.get(wholeFileDownloadActivity.codecIndex);
                                ArrayList types = episode.types;
                                boolean isDashUrl = PlayerUtils.isDashUrl(str, (String) kotlin.collections.CollectionsKt.getOrNull(types, wholeFileDownloadActivity.codecIndex));
                                // The container follows the stream kind: DASH becomes mkv and
                                // everything else mp4, and the same choice sets the MIME type
                                // below.
                                String str4 = isDashUrl ? "mkv" : "mp4";
                                // The activity's "playlist" extra is forwarded to the service
                                // under the key "franchise_playlist".
                                Intent intent = new Intent(wholeFileDownloadActivity, WholeFileDownloadService.class).setAction("start").putExtra("franchise_playlist", wholeFileDownloadActivity.getIntent().getIntExtra("playlist", 0)).putExtra("file_franchise_id", playlist.franchiseId);
                                Integer season = episode.season;
                                // Films without a season send season 0; the domain lists are
                                // copied into new ArrayLists for putStringArrayListExtra.
                                wholeFileDownloadActivity.pendingIntent = intent.putExtra("season", season != null ? season.intValue() : 0).putExtra("episode", episode.episode).putExtra("title", wholeFileDownloadActivity.getIntent().getStringExtra("title")).putExtra("url", (String) episode.urls.get(wholeFileDownloadActivity.codecIndex)).putExtra("dash", isDashUrl).putExtra("height", wholeFileDownloadActivity.selectedHeight).putExtra("audio", wholeFileDownloadActivity.selectedAudioId).putExtra("franchise_api", wholeFileDownloadActivity.getIntent().getStringExtra("franchise_api")).putStringArrayListExtra("video_domains", new ArrayList<>(playlist.videoDomains)).putStringArrayListExtra("video_domains_reserve", new ArrayList<>(playlist.videoDomainsReserve));
                                String title = wholeFileDownloadActivity.getIntent().getStringExtra("title");
                                String seasonSuffix = "";
                                if (title == null) {
                                    title = "";
                                }
                                // A missing or blank title falls back to "Lift" as the base of the
                                // file name.
                                String baseName = kotlin.text.StringsKt.isBlank(title) ? "Lift" : title;
                                // Имя файла без недопустимых символов, не длиннее 120 знаков.
                                Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
                                // Example: "A/B: C" becomes "A_B_ C"; the 120-character cut is
                                // applied after this replacement.
                                String safeName = pattern.matcher(baseName).replaceAll("_");
                                String shortName = kotlin.text.StringsKt.take(safeName, 120);
                                ArrayList buildQualityTiers = AppUtils.buildQualityTiers(wholeFileDownloadActivity.tracks.qualities);
                                ResolutionOption resolution = null;
                                // The label height comes from the first quality tier whose
                                // actualHeight equals selectedHeight; without a match the name
                                // says 0p.
                                int size = buildQualityTiers.size();
                                for (int i8 = 0; i8 < size; i8++) {
                                    ResolutionOption next = (ResolutionOption) buildQualityTiers.get(i8);
                                    if (next.actualHeight == wholeFileDownloadActivity.selectedHeight) {
                                        resolution = next;
                                        break;
                                    }
                                }
                                int labelHeight = resolution != null ? resolution.labelHeight : 0;
                                Integer episodeSeason = episode.season;
                                if (episodeSeason != null) {
                                    seasonSuffix = " S" + episodeSeason + "E" + episode.episode;
                                }
                                // Example: title "Movie", season 1, episode 3, tier label 720 and
                                // a DASH stream give "Movie S1E3 720p.mkv"; a film with no season
                                // gives "Movie 720p.mp4".
                                String str5 = shortName + seasonSuffix + " " + labelHeight + "p." + str4;
                                Intent intent3 = wholeFileDownloadActivity.pendingIntent;
                                if (intent3 != null) {
                                    // The pending Intent is taken and the field cleared before the
                                    // start attempt, so the guard above accepts a new start
                                    // afterwards whether this one succeeds or fails.
                                    wholeFileDownloadActivity.pendingIntent = null;
                                    Uri createdFile = null;
                                    try {
                                        // The file is created as a child document of the picked
                                        // tree's root document.
                                        Uri parent = DocumentsContract.buildDocumentUriUsingTree(folder, DocumentsContract.getTreeDocumentId(folder));
                                        String mimeType = isDashUrl ? "video/x-matroska" : "video/mp4";
                                        Uri created = DocumentsContract.createDocument(wholeFileDownloadActivity.getContentResolver(), parent, mimeType, str5);
                                        // A null result from createDocument is turned into an
                                        // exception, so it takes the same failure path as other
                                        // errors.
                                        if (created == null) {
                                            throw new IllegalStateException("Не удалось создать файл");
                                        }
                                        createdFile = created;
                                        intent3.putExtra("destination", created.toString()).putExtra("destination_parent", parent.toString()).putExtra("file_name", str5);
                                        // showJob is set before the service starts and is reset in
                                        // the catch block if starting fails.
                                        wholeFileDownloadActivity.showJob = true;
                                        // On API 26 and later the service is launched with
                                        // startForegroundService; older versions use plain
                                        // startService.
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            androidx.core.content.ContextCompat.startForegroundService(wholeFileDownloadActivity, intent3);
                                        } else {
                                            wholeFileDownloadActivity.startService(intent3);
                                        }
                                    } catch (Exception e) {
                                        // A file created before the failure is deleted so no empty
                                        // file is left; an error while deleting is swallowed.
                                        if (createdFile != null) {
                                            try {
                                                DocumentsContract.deleteDocument(wholeFileDownloadActivity.getContentResolver(), createdFile);
                                            } catch (Throwable deleteError) {
                                                kotlin.ResultKt.createFailure(deleteError);
                                            }
                                        }
                                        wholeFileDownloadActivity.showJob = false;
                                        // The exception message is appended to the fixed prefix
                                        // shown to the user.
                                        wholeFileDownloadActivity.statusMessage = ViewUtils.appendString("Не удалось начать загрузку. Проверьте папку в настройках: ", e.getMessage());
                                    }
                                    // The UI is refreshed after both success and failure.
                                    wholeFileDownloadActivity.updateUi();
                                }
                            } else {
                                Toast.makeText(wholeFileDownloadActivity, "Сначала выберите папку для скачивания", 1).show();
                                // File mode is switched on before the settings screen opens.
                                DownloadSettings.setFileMode(wholeFileDownloadActivity, true);
                                wholeFileDownloadActivity.startActivity(new Intent(wholeFileDownloadActivity, DownloadSettingsActivity.class));
                            }
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                // Marks the job as shown, calls DownloadCleanup.retryFailedDownloads with a null
                // second argument, then refreshes the UI.
                wholeFileDownloadActivity.showJob = true;
                DownloadCleanup.retryFailedDownloads(wholeFileDownloadActivity, null);
                wholeFileDownloadActivity.updateUi();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                wholeFileDownloadActivity.showCancelDialog();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
