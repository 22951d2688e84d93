/*
 * Maps each cast-screen action index to one step: transport commands sent through the activity,
 * informational and settings dialogs, choice dialogs for codec, quality and audio, two
 * object-returning cases, and, for any index without its own case, assembly of the service intent
 * that starts or reconfigures casting. Every case reads and writes state owned by the passed
 * DlnaCastActivity and by static fields of DlnaRelayService and WebCastService. The default case
 * builds its intent from the catalog when one is loaded and from the entry intent's extras
 * otherwise. It then either launches playback at once or hands the intent to a background task.
 */
package app.media;

import app.catalog.ui.ShowHandler;
import app.playback.PlayerPreferences;
import app.player.PlayerUtils;
import app.settings.DialogClickListener2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.DlnaRelayService;
import io.lift.app.cast.WebCastService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/* Actions of the DLNA cast screen, selected by the action index given at construction. */
public final class DlnaCastAction implements kotlin.jvm.functions.Function0 {

    /**
     * Case selector read by invoke; values 0 to 15 have their own branches and every other value
     * runs the cast-start branch.
     */
    public final int action;

    /**
     * Activity whose views, fields, executor and dialogs every branch uses; it is held, not owned,
     * so its lifetime decides when these actions are valid.
     */
    public final DlnaCastActivity activity;

    /**
     * Binds one action index to one activity, so each button needs its own instance.
     */
    public DlnaCastAction(DlnaCastActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Returns kotlin.Unit for most actions, but case 13 returns a SharedPreferences and case 14 a
     * PlayerPreferences, so a caller expecting Unit must not use those two indices.
     */
    @Override
    public final Object invoke() {
        // Shared counter: case 11 uses it as the loop index over codecs and case 12 as the
        // matching position in the quality list; both start from zero because each invoke call
        // gets a fresh local.
        int index = 0;
        switch (this.action) {
            case 0:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Seek back: passes -30 with the "seek" command; case 3 passes +30 for the
                    // forward direction, and play, pause and stop pass 0.
                    activity.sendCommand(-30L, "seek");
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    int state = DlnaCastActivity.sharedState;
                    activity.sendCommand(0L, "play");
                    return kotlin.Unit.INSTANCE;
                }
            case 2:
                {
                    int state = DlnaCastActivity.sharedState;
                    activity.sendCommand(0L, "pause");
                    return kotlin.Unit.INSTANCE;
                }
            case 3:
                {
                    int state = DlnaCastActivity.sharedState;
                    activity.sendCommand(30L, "seek");
                    return kotlin.Unit.INSTANCE;
                }
            case 4:
                {
                    int state = DlnaCastActivity.sharedState;
                    activity.sendCommand(0L, "stop");
                    return kotlin.Unit.INSTANCE;
                }
            case 5:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Offers ten ready-made output formats; the picked row is handled by
                    // DialogClickListener2 built with mode 2 and this activity, and Cancel only
                    // closes the dialog.
                    new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Готовое видео со звуком").setItems(new String[]{"HLS: видео + звук в одном TS", "MP4: готовый файл", "Фрагментированный MP4: готовый файл", "Потоковый MP4: постепенная передача", "Потоковый MP4: полная длительность", "VP9 + Opus: MP4 (720p)", "VP9 + Opus: WebM (720p)", "AV1 + Opus: MP4 (720p)", "AV1 + Opus: WebM (720p)", "VP9 + Opus: MKV (720p)"}, new DialogClickListener2(2, activity)).setNegativeButton("Отмена", null).show();
                    return kotlin.Unit.INSTANCE;
                }
            case 6:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Builds a plain-text diagnostic report: TV name or a not-selected note, relay
                    // status, optional screen message, bytes transferred, then the relay's
                    // detailed status after a blank line.
                    StringBuilder sb = new StringBuilder("Lift · диагностика DLNA\n");
                    DlnaDevice device = activity.castDevice;
                    sb.append("Телевизор: ".concat(device != null ? device.name : "не выбран"));
                    sb.append('\n');
                    String status = DlnaRelayService.status;
                    sb.append("Статус: " + DlnaRelayService.status);
                    sb.append('\n');
                    // isBlank is true for an empty or whitespace-only message, so the screen line
                    // appears only when the activity shows real text.
                    if (!kotlin.text.StringsKt.isBlank(activity.screenMessage)) {
                        sb.append("Экран: " + activity.screenMessage);
                        sb.append('\n');
                    }
                    String report = sb.append("Передано: " + DlnaRelayService.position + " байт").append("\n\n").append(DlnaRelayService.statusDetail).toString();
                    // Text is selectable and wrapped in a ScrollView so a long statusDetail can be
                    // read and copied inside the dialog.
                    TextView infoView = DlnaCastActivity.createTextView(activity, report, 14.0f, 4);
                    infoView.setTextIsSelectable(true);
                    infoView.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
                    ScrollView scrollView = new ScrollView(activity);
                    scrollView.addView(infoView);
                    // The copy button receives the same report string shown on screen, built with
                    // SessionButtonListener mode 0; case 9 uses mode 1 with an address instead.
                    new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Диагностика DLNA").setView(scrollView).setPositiveButton("Скопировать", new SessionButtonListener(activity, report, 0)).setNegativeButton("Закрыть", null).show();
                    return kotlin.Unit.INSTANCE;
                }
            case 7:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Static help dialog that walks through joining the TV browser; it changes no
                    // state and its only button closes it.
                    new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Подключение через браузер ТВ").setMessage("1. Подключите телефон и телевизор к одному роутеру. Телевизор может быть подключён по Wi-Fi или кабелю.\n\n2. НА ТЕЛЕФОНЕ\nВыберите качество, озвучку и серию. Нажмите «Включить на телевизоре». Дождитесь подготовки видео — подключение через tvlink.example включится автоматически.\n\n3. НА ТЕЛЕВИЗОРЕ\nОткройте браузер и введите tvlink.example в адресную строку. Если телефон не найден, введите запасной код с экрана телефона.\n\n4. ПОДТВЕРДИТЕ ПОДКЛЮЧЕНИЕ\nСравните номер запроса на ТВ и телефоне. Если он совпадает, нажмите «Подключить» на телефоне. Если видео не запустилось само, нажмите кнопку воспроизведения на ТВ.\n\nДля следующего просмотра сохраните tvlink.example в закладки телевизора. Телефон должен оставаться подключённым к сети; не закрывайте Lift принудительно.\n\nЕсли подключение не получилось: после шага 2 нажмите «Локальный адрес телефона» и откройте указанный адрес в браузере ТВ. Для этого способа tvlink.example и код не нужны.").setPositiveButton("Понятно", null).show();
                    return kotlin.Unit.INSTANCE;
                }
            case 8:
                {
                    int state = DlnaCastActivity.sharedState;
                    ScheduledThreadPoolExecutor executor = WebCastService.executor;
                    // A non-blank localAddress means the web cast service is still serving, and
                    // the port cannot be edited then; the user only gets a message to stop casting
                    // and retry.
                    if (!kotlin.text.StringsKt.isBlank(WebCastService.localAddress)) {
                        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Порт браузера ТВ").setMessage("Сначала остановите трансляцию. Через пару секунд можно будет изменить порт.").setPositiveButton("Понятно", null).show();
                    } else {
                        EditText editText = new EditText(activity);
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, which limits the field to
                        // digits.
                        editText.setInputType(2);
                        editText.setSingleLine(true);
                        // Mode 0 is MODE_PRIVATE; "lift_web_cast" is the store the port setting is
                        // read from.
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("lift_web_cast", 0);
                        int defaultPort = 8080;
                        int savedPort = sharedPreferences.getInt("port", 8080);
                        Integer port = savedPort;
                        // Out-of-range saved ports are shown as the 8080 default: a saved 80
                        // displays 8080, a saved 9000 displays 9000, and 65536 also falls back.
                        if (1024 > savedPort || savedPort >= 65536) {
                            port = null;
                        }
                        editText.setText(String.valueOf(port != null ? port.intValue() : defaultPort));
                        // Preselecting the text lets the user type a new port over the old one
                        // directly.
                        editText.selectAll();
                        // -1 as a color int is 0xFFFFFFFF, opaque white, readable on the dark
                        // Material alert theme.
                        editText.setTextColor(-1);
                        editText.setPadding(activity.dp(20), activity.dp(12), activity.dp(20), activity.dp(12));
                        // The Save button is created without a listener; its handling comes from
                        // the ShowHandler attached before show, which receives the dialog, the
                        // activity and this edit text.
                        Dialog dialogCreate = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Порт браузера ТВ").setMessage("От 1024 до 65535. По умолчанию 8080. После изменения порта обновите закладку на ТВ.").setView(editText).setPositiveButton("Сохранить", null).setNegativeButton("Отмена", null).create();
                        dialogCreate.setOnShowListener(new ShowHandler(dialogCreate, activity, editText, 1));
                        dialogCreate.show();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 9:
                {
                    // In web mode this action shows the direct-address instructions; outside web
                    // mode it reopens device selection.
                    if (activity.webMode) {
                        ScheduledThreadPoolExecutor executor = WebCastService.executor;
                        String address = WebCastService.localAddress;
                        // With no address yet, the action only sets the screen message telling the
                        // user to start casting first; no dialog opens.
                        if (kotlin.text.StringsKt.isBlank(address)) {
                            activity.screenMessage = "Выберите видео и нажмите «Включить на телевизоре». Затем откройте здесь адрес приёмника.";
                        } else {
                            // The dialog embeds the full address, and its copy button gets the
                            // same address through SessionButtonListener mode 1.
                            new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Подключение напрямую").setMessage("1. Оставьте телефон и телевизор подключёнными к одному роутеру.\n\n2. Откройте браузер телевизора и введите этот адрес целиком, включая http:// и порт:\n\n" + address + "\n\n3. Если видео не началось, нажмите кнопку воспроизведения на ТВ.\n\nВ этом режиме сайт tvlink.example и запасной код не нужны. Кнопка «Скопировать» копирует адрес только на телефон — на ТВ его нужно ввести вручную.\n\nIP телефона может измениться, поэтому сохранённая закладка с этим адресом иногда перестаёт работать. Тогда откройте здесь новый адрес.").setPositiveButton("Скопировать", new SessionButtonListener(activity, address, 1)).setNegativeButton("Закрыть", null).show();
                        }
                    } else {
                        activity.selectDevice(true);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 10:
                {
                    // entry must be assigned before this action; otherwise
                    // throwUninitializedPropertyAccessException throws before any extra is read.
                    Intent entry = activity.entry;
                    if (entry == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                        throw null;
                    }
                    int playlistId = entry.getIntExtra("franchise_playlist", 0);
                    // A playlist id of 0, the extra's default, or below makes this action do
                    // nothing.
                    if (playlistId > 0) {
                        // Incrementing requestId gives the deferred work a new id; the default
                        // case later passes the then-current value to its ResumeLookupTask.
                        int requestId = ++activity.requestId;
                        TextView textView = activity.sourceModeButton;
                        if (textView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sourceModeButton");
                            throw null;
                        }
                        // The source-mode button is disabled before the DeferredCall is queued on
                        // the activity's executor; this branch never re-enables it.
                        textView.setEnabled(false);
                        DeferredCall deferredCall = new DeferredCall(activity, playlistId, requestId, 0);
                        activity.executor.execute(deferredCall);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 11:
                {
                    int state = DlnaCastActivity.sharedState;
                    // codecIndices returns positions into the activity's source lists; each
                    // position is turned into a display label below.
                    ArrayList codecs = activity.codecIndices();
                    int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(codecs, 10);
                    ArrayList labels = new ArrayList<>(capacity);
                    int size = codecs.size();
                    while (index < size) {
                        Object item = codecs.get(index);
                        index++;
                        int sourcePosition = ((Number) item).intValue();
                        // Label fallback per position: sourceLabels, then sourceTypes, then the
                        // generic video label. Example: codecs [0, 2], sourceLabels ["A"],
                        // sourceTypes ["dash", "hls", "mp4"] gives labels ["A", "mp4"].
                        String label = (String) kotlin.collections.CollectionsKt.getOrNull(activity.sourceLabels, sourcePosition);
                        if (label == null) {
                            label = (String) kotlin.collections.CollectionsKt.getOrNull(activity.sourceTypes, sourcePosition);
                            if (label == null) {
                                label = "Видео";
                            }
                        }
                        labels.add(label);
                    }
                    // The preselected row is the position of sourceIndex in codecs; with
                    // sourceIndex 2 and codecs [0, 2] it is 1, and -1 if sourceIndex is absent.
                    activity.showChoiceDialog("Кодек", labels, codecs.indexOf(activity.sourceIndex), new CodecChoiceCallback(activity, codecs));
                    return kotlin.Unit.INSTANCE;
                }
            case 12:
                {
                    // Until the activity reports ready, the quality action does nothing.
                    if (activity.ready) {
                        Iterable videoTracks = activity.trackOptions.qualities;
                        int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoTracks, 10);
                        ArrayList titles = new ArrayList<>(capacity);
                        for (CastChoice castChoice : (Iterable<CastChoice>) videoTracks) {
                            titles.add(castChoice.title);
                        }
                        // Finds the first quality whose value equals activity.height: values
                        // [1080, 720, 480] with height 720 give index 1; no match gives -1, so no
                        // row is preselected.
                        Iterator iterator = activity.trackOptions.qualities.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                if (((CastChoice) iterator.next()).value != activity.height) {
                                    index++;
                                    continue;
                                }
                            } else {
                                index = -1;
                            }
                            // SelectionCallback mode 1 handles quality picks; the audio action
                            // below uses mode 0.
                            activity.showChoiceDialog("Качество", titles, index, new SelectionCallback(activity, 1));
                            break;
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 13:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Returns the "cast_playback_preferences" store opened in private mode instead
                    // of Unit.
                    return activity.getSharedPreferences("cast_playback_preferences", 0);
                }
            case 14:
                {
                    int state = DlnaCastActivity.sharedState;
                    // Returns a new PlayerPreferences for the activity on every call.
                    return new PlayerPreferences(activity);
                }
            case 15:
                {
                    if (activity.ready) {
                        Iterable audioTracks = activity.trackOptions.audios;
                        int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioTracks, 10);
                        ArrayList titles = new ArrayList<>(capacity);
                        for (CastChoice castChoice : (Iterable<CastChoice>) audioTracks) {
                            titles.add(castChoice.title);
                        }
                        // Same matching as the quality action but against audioIndex: audio values
                        // [3, 5] with audioIndex 5 give position 1, and a missing value gives -1.
                        Iterator iterator = activity.trackOptions.audios.iterator();
                        int position = 0;
                        while (true) {
                            if (iterator.hasNext()) {
                                if (((CastChoice) iterator.next()).value != activity.audioIndex) {
                                    position++;
                                    continue;
                                }
                            } else {
                                position = -1;
                            }
                            activity.showChoiceDialog("Озвучка", titles, position, new SelectionCallback(activity, 0));
                            break;
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    // Cast start runs only when the activity is ready; otherwise the action is
                    // silently ignored.
                    if (activity.ready) {
                        boolean webMode = activity.webMode;
                        DlnaDevice device;
                        // Web mode needs no device, so every device extra below becomes null; in
                        // DLNA mode a missing device sends the user to selection and stops here.
                        if (webMode) {
                            device = null;
                        } else {
                            device = activity.castDevice;
                            if (device == null) {
                                activity.selectDevice(true);
                                return kotlin.Unit.INSTANCE;
                            }
                        }
                        // Clears any previous screen message before a new start or reconfigure.
                        activity.screenMessage = "";
                        boolean casting;
                        if (webMode) {
                            ScheduledThreadPoolExecutor executor = WebCastService.executor;
                            casting = WebCastService.casting;
                        } else {
                            String status = DlnaRelayService.status;
                            // In DLNA mode the session counts as already casting only if the relay
                            // is casting and its current cast entry has the same control value as
                            // the selected device; a different TV counts as not casting.
                            if (DlnaRelayService.casting) {
                                Intent castEntry = activity.getCastEntry();
                                casting = kotlin.jvm.internal.Intrinsics.areEqual(castEntry != null ? castEntry.getStringExtra("control") : null, device != null ? device.control : null);
                            } else {
                                casting = false;
                            }
                        }
                        // The target service follows webMode; both services get the same set of
                        // extras below.
                        Class serviceClass = activity.webMode ? WebCastService.class : DlnaRelayService.class;
                        Intent serviceIntent = new Intent(activity, serviceClass);
                        FranchiseCatalog franchiseCatalog = activity.catalog;
                        List fallbackDomains = kotlin.collections.CollectionsKt.emptyList();
                        List videoDomains;
                        // Video domains are resolved in order: the catalog's list, then the
                        // entry's "video_domains" extra, then kotlin.collections.CollectionsKt.emptyList(). The chosen list is copied
                        // into a new ArrayList before it is put in the intent.
                        if (franchiseCatalog == null || (videoDomains = franchiseCatalog.videoDomains) == null) {
                            Intent entry = activity.entry;
                            if (entry == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                                throw null;
                            }
                            videoDomains = entry.getStringArrayListExtra("video_domains");
                            if (videoDomains == null) {
                                videoDomains = fallbackDomains;
                            }
                        }
                        Intent intentWithDomains = serviceIntent.putStringArrayListExtra("video_domains", new ArrayList<>(videoDomains));
                        FranchiseCatalog franchiseCatalog2 = activity.catalog;
                        List reserveDomains;
                        // The reserve domains follow the same order, reusing fallbackDomains as
                        // the last resort. A catalog whose reserve list is null falls back to the
                        // entry extra, not to kotlin.collections.CollectionsKt.emptyList() directly.
                        if (franchiseCatalog2 == null || (reserveDomains = franchiseCatalog2.videoDomainsReserve) == null) {
                            Intent entry = activity.entry;
                            if (entry == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                                throw null;
                            }
                            reserveDomains = entry.getStringArrayListExtra("video_domains_reserve");
                            if (reserveDomains != null) {
                                fallbackDomains = reserveDomains;
                            }
                        } else {
                            fallbackDomains = reserveDomains;
                        }
                        Intent intentWithReserve = intentWithDomains.putStringArrayListExtra("video_domains_reserve", new ArrayList<>(fallbackDomains));
                        boolean dlnaMp4;
                        // dlnaMp4 is true only for DLNA, non-offline casts when the selected
                        // device's isLgDevice() is true or the current source is DASH; web and
                        // offline casts always get false.
                        if (!activity.webMode && !activity.offlineCast) {
                            DlnaDevice selectedDevice = activity.castDevice;
                            if (selectedDevice == null || !selectedDevice.isLgDevice()) {
                                // sourceIndex must be a valid position in sourceUrls;
                                // ArrayList.get throws otherwise, and a null element fails the
                                // not-null check.
                                Object sourceUrl = activity.sourceUrls.get(activity.sourceIndex);
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sourceUrl, "get(...)");
                                String url = (String) sourceUrl;
                                ArrayList sourceTypes = activity.sourceTypes;
                                // The type passed to isDashUrl is null when sourceTypes is shorter
                                // than sourceIndex + 1, because getOrNull returns null.
                                if (!PlayerUtils.isDashUrl(url, (String) kotlin.collections.CollectionsKt.getOrNull(sourceTypes, activity.sourceIndex))) {
                                    dlnaMp4 = false;
                                } else {
                                    dlnaMp4 = true;
                                }
                            } else {
                                dlnaMp4 = true;
                            }
                        } else {
                            dlnaMp4 = false;
                        }
                        // The three mode flags travel together so the service knows the transport
                        // and whether the source is offline.
                        Intent intentWithModes = intentWithReserve.putExtra("dlna_mp4", dlnaMp4).putExtra("web_mode", activity.webMode).putExtra("offline_cast", activity.offlineCast);
                        FranchiseCatalog franchiseCatalog3 = activity.catalog;
                        int progressFranchise;
                        resolved: {
                            // The catalog's franchiseId is used only when positive; 0 or a
                            // negative id falls back to the entry's "progress_franchise" extra,
                            // default 0.
                            if (franchiseCatalog3 != null) {
                                int franchiseId = franchiseCatalog3.franchiseId;
                                Integer positiveId = franchiseId;
                                if (franchiseId <= 0) {
                                    positiveId = null;
                                }
                                if (positiveId != null) {
                                    progressFranchise = positiveId;
                                    break resolved;
                                }
                            }
                            Intent entry = activity.entry;
                            if (entry == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                                throw null;
                            }
                            progressFranchise = entry.getIntExtra("progress_franchise", 0);
                        }
                        Intent intentPutExtra = intentWithModes.putExtra("progress_franchise", progressFranchise);
                        Intent entry2 = activity.entry;
                        if (entry2 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        // Playlist id, API and title are always copied from the entry intent, even
                        // when a catalog is loaded.
                        Intent intentPutExtra2 = intentPutExtra.putExtra("franchise_playlist", entry2.getIntExtra("franchise_playlist", 0));
                        Intent entry3 = activity.entry;
                        if (entry3 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        Intent intentPutExtra3 = intentPutExtra2.putExtra("franchise_api", entry3.getStringExtra("franchise_api"));
                        Intent entry4 = activity.entry;
                        if (entry4 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                            throw null;
                        }
                        Intent intentPutExtra4 = intentPutExtra3.putExtra("franchise_title", entry4.getStringExtra("franchise_title"));
                        FranchiseCatalog franchiseCatalog4 = activity.catalog;
                        int season;
                        // With a catalog, the season comes from items[episodeIndex]; a null items
                        // list, an out-of-range index or a null season all give Integer.MIN_VALUE,
                        // and the entry extra is read only when there is no catalog.
                        if (franchiseCatalog4 != null) {
                            List items = franchiseCatalog4.items;
                            if (items != null) {
                                CastEpisodeSource castEpisodeSource = (CastEpisodeSource) kotlin.collections.CollectionsKt.getOrNull(items, activity.episodeIndex);
                                if (castEpisodeSource != null) {
                                    Integer num = castEpisodeSource.season;
                                    if (num != null) {
                                        season = num;
                                    } else {
                                        season = Integer.MIN_VALUE;
                                    }
                                } else {
                                    season = Integer.MIN_VALUE;
                                }
                            } else {
                                season = Integer.MIN_VALUE;
                            }
                        } else {
                            Intent entry5 = activity.entry;
                            if (entry5 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                                throw null;
                            }
                            season = entry5.getIntExtra("selected_season", Integer.MIN_VALUE);
                        }
                        // Integer.MIN_VALUE marks "no season" here and in the comparison with the
                        // running cast entry.
                        Intent intentPutExtra5 = intentPutExtra4.putExtra("selected_season", season);
                        FranchiseCatalog franchiseCatalog5 = activity.catalog;
                        String episode;
                        // The episode follows the same rule as the season, using null instead of
                        // MIN_VALUE when the catalog gives none.
                        if (franchiseCatalog5 != null) {
                            List items = franchiseCatalog5.items;
                            if (items != null) {
                                CastEpisodeSource castEpisodeSource = (CastEpisodeSource) kotlin.collections.CollectionsKt.getOrNull(items, activity.episodeIndex);
                                if (castEpisodeSource != null) {
                                    episode = castEpisodeSource.episode;
                                } else {
                                    episode = null;
                                }
                            } else {
                                episode = null;
                            }
                        } else {
                            Intent entry5 = activity.entry;
                            if (entry5 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("entry");
                                throw null;
                            }
                            episode = entry5.getStringExtra("selected_episode");
                        }
                        Intent intentPutExtra6 = intentPutExtra5.putExtra("selected_episode", episode).putExtra("url", (String) activity.sourceUrls.get(activity.sourceIndex));
                        Object currentUrl = activity.sourceUrls.get(activity.sourceIndex);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentUrl, "get(...)");
                        String str6 = (String) currentUrl;
                        ArrayList sourceTypes = activity.sourceTypes;
                        // The dash flag uses the same URL and type test as the dlnaMp4 decision,
                        // now recorded for every mode.
                        Intent intentPutExtra7 = intentPutExtra6.putExtra("dash", PlayerUtils.isDashUrl(str6, (String) kotlin.collections.CollectionsKt.getOrNull(sourceTypes, activity.sourceIndex)));
                        String downloadId;
                        // For offline casts, the download id is the id of the first playlist
                        // source whose url equals the current source url, or null if none matches.
                        if (activity.offlineCast) {
                            Iterator it3 = activity.playlistSources.iterator();
                            Object next;
                            do {
                                if (!it3.hasNext()) {
                                    next = null;
                                    break;
                                }
                                next = it3.next();
                            } while (!((StreamEntry) next).url.equals(activity.sourceUrls.get(activity.sourceIndex)));
                            StreamEntry streamEntry = (StreamEntry) next;
                            if (streamEntry != null) {
                                downloadId = streamEntry.id;
                            } else {
                                downloadId = null;
                            }
                        } else {
                            downloadId = null;
                        }
                        Intent intentWithAudio = intentPutExtra7.putExtra("offline_download_id", downloadId).putExtra("height", activity.height).putExtra("audio", activity.audioIndex);
                        // audio_title is the title of the first audio choice whose value equals
                        // audioIndex, or null when none matches.
                        Iterator it4 = activity.trackOptions.audios.iterator();
                        Object audioItem;
                        do {
                            if (!it4.hasNext()) {
                                audioItem = null;
                                break;
                            }
                            audioItem = it4.next();
                        } while (((CastChoice) audioItem).value != activity.audioIndex);
                        CastChoice audioChoice = (CastChoice) audioItem;
                        // These four lists are put into the intent as the activity holds them,
                        // while the domain lists above go in as new ArrayList copies.
                        Intent intentWithSources = intentWithAudio.putExtra("audio_title", audioChoice != null ? audioChoice.title : null).putStringArrayListExtra("source_urls", activity.sourceUrls).putStringArrayListExtra("source_labels", activity.sourceLabels).putStringArrayListExtra("source_types", activity.sourceTypes).putStringArrayListExtra("audio_names", activity.audioNames);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intentWithSources, "putStringArrayListExtra(...)");
                        // The action is "configure" only when DLNA is already casting to this
                        // device; web mode and fresh sessions use "start".
                        Intent intentPutExtra8 = intentWithSources.setAction(casting && !activity.webMode ? "configure" : "start").putExtra("manufacturer", device != null ? device.manufacturer : null).putExtra("name", device != null ? device.name : null).putExtra("control", device != null ? device.control : null).putExtra("service", device != null ? device.service : null).putExtra("local", device != null ? device.local : null);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intentPutExtra8, "putExtra(...)");
                        Intent castEntry = activity.getCastEntry();
                        // Playback is launched directly only when a cast is running and its entry
                        // matches the new intent's offline flag, franchise, season and episode;
                        // any difference, such as another episode, takes the lookup path.
                        if (casting && castEntry != null && castEntry.getBooleanExtra("offline_cast", false) == activity.offlineCast && castEntry.getIntExtra("progress_franchise", 0) == intentPutExtra8.getIntExtra("progress_franchise", 0) && castEntry.getIntExtra("selected_season", Integer.MIN_VALUE) == intentPutExtra8.getIntExtra("selected_season", Integer.MIN_VALUE) && kotlin.jvm.internal.Intrinsics.areEqual(castEntry.getStringExtra("selected_episode"), intentPutExtra8.getStringExtra("selected_episode"))) {
                            DlnaCastActivity.launchPlayback(0L, intentPutExtra8, activity);
                        } else {
                            // The lookup task gets the current requestId without incrementing it,
                            // unlike the playlist action.
                            int requestId = activity.requestId;
                            TextView view = activity.applyButton;
                            if (view == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("applyButton");
                                throw null;
                            }
                            // The apply button is disabled before the ResumeLookupTask is queued,
                            // so a second tap cannot start another lookup; it is never re-enabled
                            // in this branch.
                            view.setEnabled(false);
                            activity.executor.execute(new ResumeLookupTask(activity, intentPutExtra8, requestId));
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
