/*
 * Runs one of several unrelated UI, playback and download actions as a single Kotlin Function0,
 * picking the branch by an integer case id set at construction. The three Object slots hold that
 * case's inputs, and invoke() casts them to the types its branch expects. Most branches return
 * Unit after side effects on dialogs, views, sets or the network. Case 2 returns a message string,
 * case 4 returns a playback Session and case 6 returns prepared download options. Every Throwable
 * thrown inside a branch is rethrown unchanged and undeclared, so checked I/O errors reach the
 * caller of invoke().
 */
package app.catalog.ui;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.host.HostActivity;
import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;
import app.cache.Rounding;
import app.catalog.BrowseFilters;
import app.compat.MultiTypeHolder;
import app.dispatch.ContentProbe;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.NativeDownloadPreparedOptions;
import app.download.NativeDownloadTarget;
import app.download.Session;
import app.download2.CoroutineHolder;
import app.download2.DownloadUtils;
import app.favorites.FavoriteSectionSummary;
import app.lift.util.Logger2;
import app.media.DownloadCleanup;
import app.media.KeyComparator;
import app.media.OptionsUpdateAction;
import app.media.Packet;
import app.media.Sample2;
import app.media.WebmParser;
import app.p2p.P2pProxy;
import app.playback.CodecPreferences;
import app.playback.ExternalPlaybackSource;
import app.playback.LoadedContent;
import app.playback.ResourceLoader;
import app.playback.StatsReporter;
import app.playback.TypeMatcher;
import app.playback.UnsupportedHdrVariantException;
import app.playback.VideoCodec;
import app.player.PlayerUtils;
import app.nordavio.ServerEntry;
import app.ui2.ConnectJob;
import app.ui2.DelegateSupplier;
import app.ui2.DownloadAction;
import app.ui2.FavoritesScreen;
import app.ui2.ProfileScreen;
import app.ui2.SelectionHandler;
import app.util.sequences.CollectionUtils;
import app.util.sequences.IntCursor;
import constraints.NetworkRequestCallback;
import constraints.NetworkRequestController;
import contexts.ExecutionContext;
import kotlin.Unit;
import app.datasource.HttpStatusException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.JobKt;
import keyboard.InputSetupFunction;
import keyboard.PostFocusRunnable;
import media.LoaderFactory;
import media.MediaConfig;
import media.MediaRequest;
import media.MediaSourceHandle;
import mediacache.MediaCache;
import mediacache.SourceFactoryBuilder;
import network.AppUtils;
import ranges.IntSpan;
import ranges.SpanIterator;
import schema.FieldDescriptor;
import text.Encodings;
import textutil.LocaleText;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.media.session.b_2;
import android.widget.TextView;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * The caller must construct it with the case id and slot types that the chosen branch casts to. A
 * mismatched slot fails with ClassCastException only when invoke() runs.
 */
public final class ContentActionRunner implements Function0 {
   /**
    * Selects the branch in invoke(). Values 0, 1, 2 and 4 to 14 have their own branches, and any
    * other value, 3 included, falls to the default branch, which launches a server connect job.
    */
   public final int caseId;
   /**
    * Meaning depends on caseId. For example, it is the selection set in cases 0 and 10 but the
    * video sample list in case 7.
    */
   public final Object input;
   public final Object primary;
   public final Object secondary;

   /**
    * Fixes the case at 10: on confirm the dialog is dismissed and the selection is handed to the
    * callback.
    */
   public ContentActionRunner(Dialog dialog, InputSetupFunction onConfirm, LinkedHashSet selection) {
      this.caseId = 10;
      this.primary = dialog;
      this.secondary = onConfirm;
      this.input = selection;
   }

   public ContentActionRunner(Object input, Object primary, Object secondary, int caseId) {
      this.caseId = caseId;
      this.input = input;
      this.primary = primary;
      this.secondary = secondary;
   }

   /**
    * Each branch is a self-contained action, and nothing is cached between calls, so calling
    * invoke() again repeats the action with the same slots.
    */
   @Override
   public final Object invoke() {
      try {
         switch (this.caseId) {
            case 0: {
               FavoriteSectionSummary summary = (FavoriteSectionSummary)this.primary;
               LinkedHashSet selected = (LinkedHashSet)this.input;
               // Toggles the id's membership, so two calls with the same summary restore the
               // original selection.
               boolean wasSelected = selected.contains(summary.id);
               if (wasSelected) {
                  selected.remove(summary.id);
               } else {
                  selected.add(summary.id);
               }

               // The row views are read only when the action runs, so the holder may be filled
               // after this runner is built but must be set by the first call, or an
               // uninitialized-property exception is thrown.
               Object option = ((Ref.ObjectRef)this.secondary).element;
               if (option == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("option");
                  throw null;
               }

               InputSample views = (InputSample)option;
               // Reads membership again after the toggle, so the views show the new state. A newly
               // added id sets both views selected and shows the check mark.
               boolean isSelected = selected.contains(summary.id);
               views.row.setSelected(isSelected);
               TextView check = views.check;
               check.setSelected(isSelected);
               String mark = "";
               if (isSelected) {
                  mark = "✓";
               }

               check.setText(mark);
               return Unit.INSTANCE;
            }
            case 1:
               // The refresh runs only while the flag is false, so setting it true beforehand
               // suppresses this action.
               if (!((Ref.BooleanRef)this.input).element) {
                  String itemId = ((DownloadItem)this.secondary).id;
                  ((NativeCatalogFragment)this.primary).refreshDownloadItem(itemId);
               }

               return Unit.INSTANCE;
            case 2:
               return "Attempting to assign conflicting values '" + this.input + "' and '" + (String)this.primary + "' to field '" + ((FieldDescriptor)((MultiTypeHolder)this.secondary).descriptor).name + "'";
            case 4: {
               DownloadMetadata metadata = (DownloadMetadata)this.input;
               String codecName;
               String normalizedCodec;
               // The codec is lowercased with the root locale so that matching does not depend on
               // the device language. For example, "AVC" becomes "avc", which maps to H264 just as
               // "h264" does.
               if (metadata != null && (codecName = metadata.codec) != null) {
                  Locale locale = Locale.ROOT;
                  normalizedCodec = LocaleText.lowercase(locale, "ROOT", codecName, locale, "toLowerCase(...)");
               } else {
                  normalizedCodec = null;
               }

               VideoCodec codec;
               if (normalizedCodec != null) {
                  // Unknown names leave codec null, which forces the default source below even
                  // when metadata exists.
                  switch (normalizedCodec) {
                     case "av1":
                        codec = VideoCodec.AV1;
                        break;
                     case "avc":
                        codec = VideoCodec.H264;
                        break;
                     case "vp9":
                        codec = VideoCodec.VP9;
                        break;
                     case "h264":
                        codec = VideoCodec.H264;
                        break;
                     default:
                        codec = null;
                        break;
                  }
               } else {
                  codec = null;
               }

               ContentProbe probe = (ContentProbe)this.primary;
               String apiBaseUrl;
               // A blank stored URL counts as absent. The fallback is the first URL from the API
               // factory, or the empty string if the list is empty or the lookup throws.
               resolveApi: {
                  if (metadata != null) {
                     apiBaseUrl = metadata.apiBaseUrl;
                     if (apiBaseUrl != null) {
                        if (kotlin.text.StringsKt.isBlank(apiBaseUrl)) {
                           apiBaseUrl = null;
                        }

                        if (apiBaseUrl != null) {
                           break resolveApi;
                        }
                     }
                  }

                  Object result;
                  try {
                     AppHttpFactory factory = AppApiDomainManager.httpFactory;
                     Context app = (Context)probe.app;
                     Intrinsics.checkNotNullExpressionValue(app, "app");
                     result = (String)CollectionUtils.firstOrNull(factory.forContext(app).apiUrls(null));
                     if (result == null) {
                        result = "";
                     }
                  } catch (Throwable failure) {
                     result = kotlin.ResultKt.createFailure(failure);
                  }

                  // The lookup failure is held as a Kotlin Result failure instead of being thrown,
                  // so a failing domain lookup degrades to an empty base URL.
                  apiBaseUrl = (String)(!(result instanceof kotlin.Result.Failure) ? result : "");
               }

               MediaRequest request = (MediaRequest)this.secondary;
               ResourceLoader loader;
               // Only a known codec together with metadata selects the playlist-specific source.
               // Any other combination uses the default source for the app context.
               if (metadata != null && codec != null) {
                  ConcurrentHashMap.KeySetView loaders = ResourceLoader.activeLoaders;
                  Context app = (Context)probe.app;
                  Intrinsics.checkNotNullExpressionValue(app, "app");
                  String requestUrl = request.uri.toString();
                  Intrinsics.checkNotNullExpressionValue(requestUrl, "toString(...)");
                  loader = AppUtils.loadPlaylistSource(app, metadata.playlistId, apiBaseUrl, requestUrl, codec, false);
               } else {
                  ConcurrentHashMap.KeySetView loaders = ResourceLoader.activeLoaders;
                  Context app = (Context)probe.app;
                  Intrinsics.checkNotNullExpressionValue(app, "app");
                  loader = AppUtils.loadDefaultSource(app);
               }

               String videoTitle;
               // A missing metadata object or title falls back to a fixed default title, and the
               // fixed offline prefix is always prepended.
               if (metadata == null || (videoTitle = metadata.title) == null) {
                  videoTitle = "Видео";
               }

               String title = "Офлайн · ".concat(videoTitle);
               Intrinsics.checkNotNullParameter(title, "title");
               loader.title = title;
               // Both helpers are optional on the loader, and each one present is switched to
               // offline mode before the loader is registered.
               P2pProxy p2pProxy = loader.p2pProxy;
               if (p2pProxy != null) {
                  p2pProxy.offlineMode = true;
               }

               StatsReporter statsReporter = loader.statsReporter;
               if (statsReporter != null) {
                  statsReporter.offlineMode = true;
               }

               // The loader is registered before the media source is built, so it is already
               // tracked while construction runs.
               ResourceLoader.activeLoaders.add(loader);

               // The media source reads through the probe's cache, with this loader as its
               // upstream. The returned Session carries the loader, so on success the caller owns
               // closing it.
               try {
                  LoaderFactory loaderFactory = new LoaderFactory(8, loader);
                  SourceFactoryBuilder builder = new SourceFactoryBuilder();
                  builder.cache = (MediaCache)probe.cache;
                  builder.upstreamFactory = loaderFactory;
                  MediaConfig config = (MediaConfig)probe.config;
                  MediaSourceHandle mediaSource = new ContentProbe(builder, config).createMediaSource(request);
                  return new Session(mediaSource, loader);
               } catch (Exception failure) {
                  loader.close();
                  throw failure;
               }
            }
            case 5:
               // Unregistering happens only when the flag is set, which keeps the callback from
               // being unregistered when it is not marked as registered.
               if (((Ref.BooleanRef)this.input).element) {
                  Logger2.get().debug(NetworkRequestController.TAG, "NetworkRequestConstraintController unregister callback");
                  ((ConnectivityManager)this.primary).unregisterNetworkCallback((NetworkRequestCallback)this.secondary);
               }

               return Unit.INSTANCE;
            case 6: {
               NativeDownloadTarget target = (NativeDownloadTarget)this.input;
               String selectedCodec = target.selectedCodec;
               // A download codec must be chosen before options are requested. Without one, the
               // branch throws before any intent is built.
               if (selectedCodec == null) {
                  throw new IllegalArgumentException("Выберите кодек скачивания");
               }

               Intent intent = (new Intent()).putExtra("franchise_playlist", target.playlist).putExtra("title", target.title)
                     .putExtra("franchise_api", (String)this.primary);
               Integer season = target.season;
               // A missing season is sent as Integer.MIN_VALUE and a missing audio track as -1, so
               // the receiver can tell "unset" from a real value.
               Intent withSelection = intent.putExtra("season", season != null ? season.intValue() : Integer.MIN_VALUE)
                     .putExtra("episode", target.episode).putExtra("selected_codec", selectedCodec)
                     .putExtra("choose_available_file_codec", target.chooseAvailableFileCodec).putExtra("selected_height", target.selectedHeight);
               Integer selectedAudio = target.selectedAudio;
               Intent optionsRequest = withSelection.putExtra("selected_audio", selectedAudio != null ? selectedAudio.intValue() : -1)
                     .putExtra("selected_audio_title", target.selectedAudioTitle);
               Intrinsics.checkNotNullExpressionValue(optionsRequest, "putExtra(...)");
               Ref.ObjectRef resultRef = new Ref.ObjectRef();
               DetailsFavoriteBinder binder = new DetailsFavoriteBinder(20);
               OptionsUpdateAction onOptions = new OptionsUpdateAction(resultRef, 0);
               // The options callback writes into resultRef, which is read right after this call
               // returns. A result delivered later is not seen here.
               DownloadCleanup.requestOptions((Context)this.secondary, optionsRequest, binder, onOptions);
               // A null result after the request means no options were delivered, and the branch
               // fails with IllegalStateException.
               Object preparedOptions = resultRef.element;
               if (preparedOptions == null) {
                  throw new IllegalStateException("Не удалось получить качество и озвучки файла");
               }

               return (NativeDownloadPreparedOptions)preparedOptions;
            }
            case 7: {
               // Muxes video and audio samples into WebM clusters spanning at most 30 s each.
               Semaphore semaphore = WebmParser.loadSemaphore;
               List videoSamples = (List)this.input;
               Iterable audioSamples = (List)this.primary;
               File output = (File)this.secondary;
               // The sample list must be non-empty and start with a key sample. Otherwise the
               // branch throws before any output file is created.
               if (videoSamples.isEmpty() || !((Sample2)CollectionUtils.first(videoSamples)).key) {
                  throw new IllegalArgumentException("Failed requirement.");
               }

               File parentFile = output.getParentFile();
               Intrinsics.checkNotNull(parentFile);
               // The estimate charges 16 bytes of overhead per sample on top of its payload. For
               // example, two 1000-byte samples need 2032 bytes plus the 512 MiB reserve.
               long usableSpace = parentFile.getUsableSpace();
               ArrayList allSamples = CollectionUtils.plus(videoSamples, audioSamples);
               int sampleCount = allSamples.size();
               int sampleIndex = 0;
               long requiredSpace = 0L;
               while (sampleIndex < sampleCount) {
                  Object sample = allSamples.get(sampleIndex);
                  sampleIndex++;
                  requiredSpace += (long)((Sample2)sample).size + 16;
               }

               if (usableSpace < requiredSpace + 536870912L) {
                  throw new IllegalArgumentException("Недостаточно свободного места (резерв 512 МиБ)");
               }

               ArrayList videoPackets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoSamples, 10));
               for (Sample2 sample : (List<Sample2>)videoSamples) {
                  // Video timecodes are microseconds rounded to milliseconds. For example,
                  // 1,234,567 µs becomes 1235 ms.
                  long timecode = Rounding.roundToLong(sample.timeUs / 1000.0);
                  videoPackets.add(new Packet(1, timecode, sample));
               }

               ArrayList audioPackets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSamples, 10));
               for (Sample2 sample : (Iterable<Sample2>)audioSamples) {
                  // Audio time is first rounded to a whole 48 kHz sample count, then converted to
                  // milliseconds. For example, 20,833 µs gives 999.98 samples, which rounds to
                  // 1000, and 1000 / 48 = 20.83, which rounds to 21 ms.
                  long timecode = Rounding.roundToLong(Rounding.roundToLong(sample.timeUs * 48000.0 / 1000000) / 48.0);
                  audioPackets.add(new Packet(2, timecode, sample));
               }

               // Video and audio packets are merged into one list ordered by the comparator, so
               // that clusters can be cut from consecutive runs.
               List packets = CollectionUtils.sortedWith(CollectionUtils.plus(videoPackets, audioPackets), new KeyComparator(4));
               // Source files are opened lazily, once each, and reused across samples. Every
               // opened file is closed on both the success and failure paths below.
               LinkedHashMap<File, RandomAccessFile> openFiles = new LinkedHashMap<>();
               byte[] buffer = new byte[32768];

               try {
                  BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(output), 32768);
                  try {
                     int index = 0;
                     while (index < packets.size()) {
                        Semaphore permits = WebmParser.loadSemaphore;
                        WebmParser.awaitTurn();
                        long clusterTime = ((Packet)packets.get(index)).timecode;
                        int end;
                        // A cluster takes packets while their timecode is at most 30000 ms after
                        // the first one. For example, timecodes 0, 10000, 30000 and 30001 give a
                        // cluster of three, and a new cluster starts at 30001.
                        for (end = index + 1; end < packets.size() && ((Packet)packets.get(end)).timecode - clusterTime <= 30000L; end++) {}

                        byte[] timecodeBytes = WebmParser.encodeTimecode(clusterTime);
                        // The cluster size must be known before its header is written, so each
                        // element's size is summed first: the ID byte, the encoded size length and
                        // the payload.
                        long timecodeElementSize = WebmParser.encodeSize(timecodeBytes.length).length + 1L + timecodeBytes.length;
                        Iterator range = b_2.A0(index, end).iterator();
                        long blocksSize = 0L;
                        while (((SpanIterator)range).hasMore) {
                           // Each block payload is the sample size plus 4 bytes: the track byte,
                           // the encodeInt(2, ...) relative timecode and the flags byte written
                           // below.
                           long blockSize = ((Packet)packets.get(((IntCursor)range).nextInt())).sample.size + 4L;
                           blocksSize = WebmParser.encodeSize(blockSize).length + 1L + blockSize + blocksSize;
                        }

                        // The header is written with the precomputed total, so the bytes written
                        // for the cluster must match the sum exactly.
                        WebmParser.writeElementHeader(stream, 524531317L, timecodeElementSize + blocksSize);
                        WebmParser.writeElementHeader(stream, 231L, timecodeBytes.length);
                        stream.write(timecodeBytes);

                        while (index < end) {
                           Packet packet = (Packet)packets.get(index);
                           Sample2 sample = packet.sample;
                           int track = packet.track;
                           // Each block's timecode is stored relative to the cluster start, which
                           // is why clusters are capped at 30 s.
                           WebmParser.writeElementHeader(stream, 163L, sample.size + 4L);
                           stream.write(track | 0x80);
                           stream.write(WebmParser.encodeInt(2, packet.timecode - clusterTime));
                           // Audio blocks and key video blocks get flag 128, and non-key video
                           // blocks get 0.
                           stream.write(track != 2 && !sample.key ? 0 : 128);
                           File sourceFile = sample.file;
                           RandomAccessFile file = openFiles.get(sourceFile);
                           if (file == null) {
                              file = new RandomAccessFile(sourceFile, "r");
                              openFiles.put(sourceFile, file);
                           }

                           long offset = sample.offset;
                           long remainingBytes = sample.size;
                           file.seek(offset);
                           int read;
                           // The sample is copied in chunks of up to 32 KiB through the shared
                           // buffer. A read that returns nothing before the declared size is
                           // reached means the source segment is shorter than recorded, and the
                           // branch throws.
                           for (; remainingBytes > 0L; remainingBytes -= (long)read) {
                              WebmParser.awaitTurn();
                              read = file.read(buffer, 0, (int)Math.min(remainingBytes, 32768));
                              if (read <= 0) {
                                 throw new IllegalArgumentException("Обрезанный сегмент");
                              }

                              stream.write(buffer, 0, read);
                           }

                           index++;
                        }
                     }
                  } catch (Throwable failure) {
                     // The stream failure is passed along with the stream before rethrowing, and
                     // the outer catch then closes the source files.
                     b_2.k(stream, failure);
                     throw failure;
                  }

                  stream.close();
               } catch (Throwable failure) {
                  Iterator files = openFiles.values().iterator();
                  while (files.hasNext()) {
                     ((RandomAccessFile)files.next()).close();
                  }

                  throw failure;
               }

               // The output stream is already closed at this point, and the cached source readers
               // are released last.
               Iterator files = openFiles.values().iterator();
               while (files.hasNext()) {
                  ((RandomAccessFile)files.next()).close();
               }

               return Unit.INSTANCE;
            }
            case 8:
               // Nothing is scheduled once the holder reports started.
               if (!CoroutineHolder.started.get()) {
                  ConcurrentHashMap.KeySetView removingIds = DownloadUtils.removingIds;
                  String itemId = (String)this.input;
                  // The add acts as a de-duplication guard: while an id is still in the set,
                  // another call for it does nothing.
                  if (removingIds.add(itemId)) {
                     // The background task gets the application context instead of the passed one.
                     Context applicationContext = ((Context)this.primary).getApplicationContext();
                     Function0 callback = (Function0)this.secondary;
                     // The callback runs once synchronously on the calling thread, and it is also
                     // handed to the background task.
                     callback.invoke();
                     PostFocusRunnable task = new PostFocusRunnable(applicationContext, itemId, callback, 19);
                     (new Thread(task)).start();
                  }
               }

               return Unit.INSTANCE;
            case 9: {
               java.util.List none = kotlin.collections.CollectionsKt.emptyList();
               // Makes a copy of the current filters with the range bounds reset to fixed values
               // and all five lists emptied. The handler receives the copy before the dialog
               // closes.
               BrowseFilters filters = BrowseFilters.copy((BrowseFilters)this.primary, 0.0D, 10.0D, 0.0D, 10.0D, 1895, 2030, none, none, none, none, none, false, null, 6144);
               ((SelectionHandler)this.input).onSelected(filters);
               ((Dialog)this.secondary).dismiss();
               return Unit.INSTANCE;
            }
            case 10: {
               ((Dialog)this.primary).dismiss();
               // The dialog is dismissed first, then the callback receives the selection gathered
               // so far as a Set.
               Set selection = CollectionUtils.toSet((LinkedHashSet)this.input);
               ((InputSetupFunction)this.secondary).apply(selection);
               return Unit.INSTANCE;
            }
            case 11:
               ((FavoritesScreen)this.input).handleItemAction((DownloadItem)this.primary, (DownloadAction)this.secondary, true);
               return Unit.INSTANCE;
            case 12: {
               int zero = NativeMobileDetailsActivity.ZERO;
               // org.json optLong returns 0 when the key is missing, so a missing id becomes the
               // content id "0" instead of failing.
               String contentId = String.valueOf(((JSONObject)this.primary).optLong("franchise_id"));
               String apiBaseUrl = (String)((Ref.ObjectRef)this.secondary).element;
               Context host = (HostActivity)this.input;
               Intrinsics.checkNotNullParameter(contentId, "contentId");
               // The API URL holder must be filled before this runs; if it is null, this check
               // throws instead of starting the activity.
               Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
               host.startActivity(PlayerUtils.createDetailsIntent(host, contentId, apiBaseUrl));
               return Unit.INSTANCE;
            }
            case 13: {
               ((Dialog)this.input).dismiss();
               // The value is read from the holder at the time of the call, not at construction,
               // so later updates to the holder are picked up.
               Object value = ((Ref.ObjectRef)this.secondary).element;
               ((Function1)this.primary).invoke(value);
               return Unit.INSTANCE;
            }
            case 14: {
               Ref.ObjectRef holder = (Ref.ObjectRef)this.secondary;
               // The supplier wraps the same holder, so connectServer sees whatever the holder
               // contains when it reads it.
               DelegateSupplier supplier = new DelegateSupplier(holder, 7);
               ServerEntry entry = (ServerEntry)this.primary;
               ((ProfileScreen)this.input).connectServer(entry, supplier);
               return Unit.INSTANCE;
            }
            // Reached for every case id without its own branch. The job runs in the screen's
            // lifecycle coroutine scope, so it is cancelled when that lifecycle is destroyed.
            default: {
               ProfileScreen screen = (ProfileScreen)this.input;
               androidx.lifecycle.LifecycleCoroutineScope scope = screen.lifecycleOwner;
               Dialog dialog = (Dialog)this.primary;
               ServerEntry entry = (ServerEntry)this.secondary;
               BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectJob(dialog, screen, entry, null));
               return Unit.INSTANCE;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves invoke() unchanged. The throw keyword only
         // satisfies the compiler, because sneakyThrow never returns.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to a type variable is unchecked, so no runtime cast happens, and the original
      // exception object is thrown as is.
      throw (T)thrown;
   }
}
