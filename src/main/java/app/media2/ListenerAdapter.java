/*
 * Serves as a single adapter for many unrelated callback interfaces, all sharing one untyped
 * target that each method casts to the type it needs. The target types are a NextEpisode for
 * renderer events, a MediaPeriodHolder for period preparation, Resources for track labels, a
 * HashSet for ids, a PlaybackEngine array for engine calls and a ProfileInstallReceiver for
 * install results. The target chosen at construction therefore decides which methods work, and
 * calling a method whose cast does not match throws ClassCastException. Most renderer events
 * become tasks posted to the NextEpisode dispatcher's handler. Track labels are built by
 * buildTrackLabel, which calls buildLanguageLabel and buildRoleLabel and merges their parts with
 * joinNonEmpty.
 */
package app.media2;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import androidx.media3.ui.R;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.audio.AudioErrorTask;
import app.audio.AudioEventSink;
import app.audio.AudioEventTask;
import androidx.media3.exoplayer.DecoderCounters;
import app.audio.EventDispatcher;
import app.audio.NextEpisode;
import app.cache.asset.Callback;
import app.collect.TrackGroupList;
import app.dispatch.ContentProbe;
import app.format.AudioFormat2;
import androidx.media3.common.MimeTypes;
import app.format.TrackFormat;
import app.handle.Handle;
import app.handle.HandleImpl;
import app.imageload.ImageCallback;
import app.media.network.DispatchRunnable;
import app.media3.PlaybackCapabilities;
import app.media3.PlaybackChecker;
import app.media3.PlaybackEngine;
import app.media3.PlaybackHolder;
import app.media3.PlaybackSink;
import app.period.MediaPeriodHolder;
import app.period.MediaPeriodImpl;
import app.playback.DispatchTask;
import app.playback.PatternMatcherCache;
import app.position.PositionTask;
import app.progress.ProgressSink;
import app.queue.SampleQueue;
import app.session.SessionTask;
import app.source.AudioSinkStatusHolder;
import app.source.CompositeSequence;
import app.source.SampleRecord;
import app.stream.StreamSource;
import app.track.TrackId;
import app.util.LocaleConstants;
import app.util.LogUtils;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

public class ListenerAdapter implements AudioRendererListener, PlaybackSink, AudioEventSink, ProgressSink, ImageCallback, AudioSinkStatusHolder, SampleQueue, Callback {
  /**
   * Shared target whose runtime type must match the cast made by whichever method is called. The
   * no-argument constructor leaves it null.
   */
  public Object target;

  /**
   * Picks a fresh target by code: 15 gives an empty HashSet for addAllIds, 14 a SparseArray, 11 a
   * PatternMatcherCache, and any other value an empty TrackGroupList.
   */
  public ListenerAdapter(int i) {
    switch (i) {
      case 15:
        this.target = new HashSet();
        return;
      case 14:
        this.target = new SparseArray();
        return;
      case 11:
        this.target = new PatternMatcherCache(5, 1.0F, false, 2);
        return;
      default:
        this.target = TrackGroupList.empty();
    }
  }

  public ListenerAdapter(Object target) {
    this.target = target;
  }

  /**
   * Resources target for the label methods; a null value is rejected here rather than at the first
   * string lookup.
   */
  public ListenerAdapter(Resources resources) {
    Objects.requireNonNull(resources);
    this.target = resources;
  }

  public ListenerAdapter() {
  }

  /**
   * Needs a HashSet target, such as the one from code 15, and every list element must be an
   * Integer, or a cast fails.
   */
  public void addAllIds(TrackGroupList trackGroups) {
    for (int sessionId = 0; sessionId < trackGroups.size(); ++sessionId) {
      TrackId trackId = new TrackId(((Integer) trackGroups.get(sessionId)).intValue());
      HashSet<TrackId> set = (HashSet<TrackId>) this.target;
      set.add(trackId);
    }
  }

  /**
   * Combines the language's display name with the role label, and falls back to the format's own
   * label when both are empty. For "en" in an English display locale the name is "English". A
   * null, empty or "und" language adds nothing.
   */
  public String buildLanguageLabel(AudioFormat2 audioFormat2) {
    String language = audioFormat2.language;
    String string = "";
    String displayName;
    if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
      Locale locale = Locale.forLanguageTag(language);
      String defaultName = LocaleConstants.DEFAULT_NAME;
      Locale displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
      displayName = locale.getDisplayName(displayLocale);
      if (!TextUtils.isEmpty(displayName)) {
        // Upper-cases the first code point of the display name.
        try {
          // offsetByCodePoints keeps a surrogate pair together, so a first character outside the
          // BMP is upper-cased whole. If the call throws, the name is kept unchanged.
          int offset = displayName.offsetByCodePoints(0, 1);
          displayName = displayName.substring(0, offset).toUpperCase(displayLocale)
              + displayName.substring(offset);
        } catch (IndexOutOfBoundsException e) {
        }
      } else {
        displayName = "";
      }
    } else {
      displayName = "";
    }
    String joinNonEmpty = joinNonEmpty(displayName, buildRoleLabel(audioFormat2));
    if (TextUtils.isEmpty(joinNonEmpty)) {
      String str = audioFormat2.label;
      joinNonEmpty = !TextUtils.isEmpty(str) ? str : string;
    }
    return joinNonEmpty;
  }

  /**
   * Turns selection-flag bits into role words in a fixed order: bit 2 is alternate, bit 4
   * supplementary, bit 8 commentary, and either bit of mask 1088 (64 or 1024) closed captions.
   * Flags 10 give alternate then commentary, and flags 0 give an empty string.
   */
  public String buildRoleLabel(AudioFormat2 audioFormat2) {
    String string = (audioFormat2.selectionFlags & 2) != 0
        ? ((Resources) this.target).getString(R.string.exo_track_role_alternate)
        : "";
    int i = audioFormat2.selectionFlags;
    if ((i & 4) != 0) {
      string = joinNonEmpty(string, ((Resources) this.target).getString(R.string.exo_track_role_supplementary));
    }
    if ((i & 8) != 0) {
      string = joinNonEmpty(string, ((Resources) this.target).getString(R.string.exo_track_role_commentary));
    }
    return (i & 1088) != 0 ? joinNonEmpty(string, ((Resources) this.target).getString(R.string.exo_track_role_closed_captions)) : string;
  }

  public String buildTrackLabel(AudioFormat2 audioFormat2) {
    String videoMimeType;
    int audioMimeType;
    int trackType =
        MimeTypes.getTrackType(audioFormat2.sampleMimeType);
    int i = audioFormat2.channelCount;
    int i2 = audioFormat2.sampleRate;
    int i3 = audioFormat2.width;
    int i4 = audioFormat2.height;
    // When the MIME type yields no track type, the type is inferred in this order: a video codec,
    // an audio codec, any known width or height (type 2), any known channel count or sample rate
    // (type 1). Otherwise it stays -1.
    if (trackType == -1) {
      String str = audioFormat2.codecs;
      if (MimeTypes.getVideoMimeType(str) != null) {
        audioMimeType = 2;
      } else {
        videoMimeType = MimeTypes.getAudioMimeType(str);
        if (videoMimeType != null) {
          audioMimeType = 1;
        } else if (i3 != -1 || i4 != -1) {
          audioMimeType = 2;
        } else if (i != -1 || i2 != -1) {
          audioMimeType = 1;
        } else {
          audioMimeType = -1;
        }
      }
      trackType = audioMimeType;
    }
    Resources resources = (Resources) this.target;
    String str2 = "";
    int i5 = audioFormat2.bitrate;
    // Type 2 is labelled with the role, then "width x height" only when both dimensions are known,
    // then the bitrate.
    if (trackType == 2) {
      String buildRoleLabel = buildRoleLabel(audioFormat2);
      String string = (i3 == -1 || i4 == -1) ? str2 : resources.getString(R.string.exo_track_resolution, Integer.valueOf(i3), Integer.valueOf(i4));
      // Bitrate is shown in megabits as a float, so 2500000 becomes 2.5.
      if (i5 != -1) {
        str2 = resources.getString(R.string.exo_track_bitrate,
            i5 / 1E06F);
      }
      videoMimeType =
          joinNonEmpty(buildRoleLabel, string, str2);
    } else {
      // Type 1 joins the language label, the channel layout and the bitrate. Channel counts map as
      // 1 to mono, 2 to stereo, 6 or 7 to 5.1, 8 to 7.1, and any other count above 2 to generic
      // surround. Unknown counts or counts below 1 add nothing. Every other type uses the language
      // label alone.
      videoMimeType = trackType == 1
          ? joinNonEmpty(buildLanguageLabel(audioFormat2),
          ((i == -1 || i < 1) ? str2
              : i == 1 ? resources.getString(R.string.exo_track_mono) : i == 2
                  ? resources.getString(R.string.exo_track_stereo) : (i == 6 || i == 7)
                      ? resources.getString(R.string.exo_track_surround_5_point_1) : i == 8
                          ? resources.getString(R.string.exo_track_surround_7_point_1)
                          : resources.getString(R.string.exo_track_surround)),
          i5 != -1 ? resources.getString(R.string.exo_track_bitrate,
              i5 / 1E06F) : str2)
          : buildLanguageLabel(audioFormat2);
    }
    if (!videoMimeType.isEmpty()) {
      return videoMimeType;
    }
    // When no part produced text, the label is the language code if it is non-blank, otherwise the
    // generic unknown string.
    String str3 = audioFormat2.language;
    return (str3 == null || str3.trim().isEmpty())
        ? resources.getString(R.string.exo_track_unknown)
        : resources.getString(R.string.exo_track_unknown_name, str3);
  }

  /**
   * Skips empty parts and nests each pair through the list-format resource, so parts a, b and c
   * become list(list(a, b), c). No element may be null, and with no non-empty parts the result is
   * empty.
   */
  public String joinNonEmpty(String... str) {
    String string = "";
    for (String str2 : str) {
      if (!str2.isEmpty()) {
        string = TextUtils.isEmpty(string) ? str2 : ((Resources) this.target).getString(R.string.exo_item_list, string,
            str2);
      }
    }
    return string;
  }

  // Once every period has prepared, gathers all of their track groups.
  public void completeLoad() {
    // Each finished period decrements the pending count. Only the call that brings it to zero or
    // below goes on, so earlier calls return without building anything.
    MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder) this.target;
    int i = mediaPeriodHolder.pendingPrepares - 1;
    mediaPeriodHolder.pendingPrepares = i;
    if (i > 0) {
      return;
    }
    MediaPeriodImpl[] mediaPeriodImplArr = mediaPeriodHolder.periods;
    int i2 = 0;
    // The first pass only counts the track groups, so that the flat array can be sized exactly.
    for (MediaPeriodImpl mediaPeriodImpl : mediaPeriodImplArr) {
      mediaPeriodImpl.prepare();
      i2 += mediaPeriodImpl.trackGroups.length;
    }
    TrackFormat[] trackGroups = new TrackFormat[i2];
    MediaPeriodImpl[] mediaPeriodImplArr2 = mediaPeriodHolder.periods;
    int i3 = 0;
    // Copies groups in period order: with periods holding 2 and 3 groups, indices 0-1 come from
    // the first and 2-4 from the second.
    for (MediaPeriodImpl mediaPeriodImpl2 : mediaPeriodImplArr2) {
      mediaPeriodImpl2.prepare();
      int length2 = mediaPeriodImpl2.trackGroups.length;
      int i4 = 0;
      while (i4 < length2) {
        mediaPeriodImpl2.prepare();
        trackGroups[i3] = mediaPeriodImpl2.trackGroups.get(i4);
        i4 += 1;
        i3 += 1;
      }
    }
    // The sequence is stored before onPrepared, so the callback can already read it.
    mediaPeriodHolder.compositeSequence = new CompositeSequence(trackGroups);
    mediaPeriodHolder.callback.onPrepared(mediaPeriodHolder);
  }

  @Override
  public long getBufferedPosition(long j) {
    return 0;
  }

  /**
   * Event methods read the NextEpisode dispatcher and post a task to its handler, which runs later
   * on that handler's thread. The event is dropped silently when no handler is set.
   */
  @Override
  public void onSkipSilenceChanged(boolean skipSilenceEnabled) {
    EventDispatcher eventDispatcher = ((NextEpisode) this.target).dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new DispatchRunnable(eventDispatcher, skipSilenceEnabled,
          2));
    }
  }

  @Override
  public void onAudioSessionId(int audioSessionId) {
    int sdkInt = Build.VERSION.SDK_INT;
    NextEpisode nextEpisode = (NextEpisode) this.target;
    // Only on SDK 35 or later does the session id also go straight to an attached content probe.
    // The dispatcher post happens on every version.
    if (sdkInt >= 35) {
      ContentProbe contentProbe = nextEpisode.contentProbe;
      if (contentProbe != null) {
        contentProbe.setSessionId(audioSessionId);
      }
    }
    EventDispatcher eventDispatcher = nextEpisode.dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new SessionTask(audioSessionId, 6, eventDispatcher));
    }
  }

  @Override
  public void onDecoderCounters(DecoderCounters counters) {
    EventDispatcher eventDispatcher = ((NextEpisode) this.target).dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new AudioEventTask(eventDispatcher, counters, 1));
    }
  }

  @Override
  public void onAudioSinkError(Exception audioSinkError) {
    // The error is logged before dispatch, so it is recorded even when no handler can forward it.
    LogUtils.d("MediaCodecAudioRenderer", "Audio sink error", audioSinkError);
    EventDispatcher eventDispatcher = ((NextEpisode) this.target).dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new AudioErrorTask(eventDispatcher, audioSinkError, 1));
    }
  }

  @Override
  public void onAudioDisabled(DecoderCounters audioDisabled) {
    EventDispatcher eventDispatcher = ((NextEpisode) this.target).dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new AudioEventTask(eventDispatcher, audioDisabled, 0));
    }
  }

  @Override
  public long getOffsetUs(long j, long j2) {
    return 0;
  }

  @Override
  public void onAudioPositionChanged(long positionUs) {
    NextEpisode nextEpisode = (NextEpisode) this.target;
    // The flag is set synchronously, whether or not the event can be posted.
    nextEpisode.positionReported = true;
    EventDispatcher eventDispatcher = nextEpisode.dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new DispatchTask(4, positionUs, eventDispatcher));
    }
  }

  /**
   * The record itself is not forwarded; the callback receives the holder instead.
   */
  @Override
  public void onSampleRemoved(SampleRecord record) {
    MediaPeriodImpl mediaPeriodImpl = (MediaPeriodImpl) record;
    MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder) this.target;
    mediaPeriodHolder.callback.onSampleRemoved(mediaPeriodHolder);
  }

  @Override
  public Handle getHostView() {
    // Returns the target itself, which must be a HandleImpl.
    return (HandleImpl) this.target;
  }

  /**
   * Ignores the first argument and returns the second unchanged.
   */
  @Override
  public long adjustTimestamp(long j, long j2) {
    return j2;
  }

  /**
   * Maps a profile-install result code to its name for the log. Codes 6, 7 and 8 are logged as
   * errors with the payload cast to Throwable, so for those codes the payload must be a Throwable
   * or null. Unlisted codes such as 9 log an empty message, and every code is then stored on the
   * receiver target.
   */
  @Override
  public void onResult(int i, Serializable serializable) {
    String str;
    switch (i) {
      case 1:
        str = "RESULT_INSTALL_SUCCESS";
        break;
      case 2:
        str = "RESULT_ALREADY_INSTALLED";
        break;
      case 3:
        str = "RESULT_UNSUPPORTED_ART_VERSION";
        break;
      case 4:
        str = "RESULT_NOT_WRITABLE";
        break;
      case 5:
        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        break;
      case 6:
        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        break;
      case 7:
        str = "RESULT_IO_EXCEPTION";
        break;
      case 8:
        str = "RESULT_PARSE_EXCEPTION";
        break;
      case 10:
        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        break;
      case 11:
        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        break;
      default:
        str = "";
        break;
    }
    if (i == 6 || i == 7 || i == 8) {
      Log.e("ProfileInstaller", str, (Throwable) serializable);
    } else {
      Log.d("ProfileInstaller", str);
    }
    ((ProfileInstallReceiver) this.target).setResultCode(i);
  }

  @Override
  public void onRendererCapabilitiesChanged2() {
    ((NextEpisode) this.target).onRendererCapabilitiesChanged();
  }

  /**
   * Empty hooks; BoundAdapter overrides the repeat and seek callbacks, and TrackingAdapter also
   * overrides volume.
   */
  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onRenderedFirstFrame() {
    ((NextEpisode) this.target).frameRendered = true;
  }

  @Override
  public long getLatencyUs(long j, long j2) {
    return 0;
  }

  @Override
  public void onStreamChanged() {
    ((NextEpisode) this.target).streamChanged = true;
  }

  /**
   * Returns Long.MIN_VALUE + 1 regardless of the arguments.
   */
  @Override
  public long getUnknownTimeUs(long j, long j2) {
    return -9223372036854775807L;
  }

  @Override
  public void release() {
    // Releases each engine in array order, which requires a PlaybackEngine array target.
    for (PlaybackEngine playbackEngine : (PlaybackEngine[]) this.target) {
      playbackEngine.release();
    }
  }

  @Override
  public StreamSource getTrackOutput(long j) {
    return (StreamSource) this.target;
  }

  @Override
  public int size() {
    return ((PlaybackEngine[]) this.target).length;
  }

  @Override
  public void markReady() {
    // Marks the checker's owner as flushed, but only while a playback holder is attached; that
    // holder must be a PlaybackChecker.
    PlaybackHolder playbackHolder = ((NextEpisode) this.target).playbackHolder;
    if (playbackHolder != null) {
      ((PlaybackChecker) playbackHolder).owner.flushed = true;
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public long getBufferedDurationUs() {
    return 0;
  }

  @Override
  public void cancelTask() {
    // Asks the attached checker to issue its request if it is ready, and does nothing without a
    // holder.
    PlaybackHolder playbackHolder = ((NextEpisode) this.target).playbackHolder;
    if (playbackHolder != null) {
      ((PlaybackChecker) playbackHolder).requestIfReady();
    }
  }

  @Override
  public void onReset() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  @Override
  public long getTimeScale(long j, long j2) {
    return 1;
  }

  @Override
  public void onSeekProcessed(int mediaItemIndex) {

  }

  @Override
  public void onVolumeChanged(int trackType, float volume) {

  }

  @Override
  public long getSpeedFactor(long j) {
    return 1;
  }

  @Override
  public PlaybackCapabilities[] getAllCapabilities() {
    // Returns one capabilities entry per engine, at the same index as that engine.
    PlaybackEngine[] playbackEngineArr = (PlaybackEngine[]) this.target;
    PlaybackCapabilities[] playbackCapabilitiesArr = new PlaybackCapabilities[playbackEngineArr.length];
    for (int i = 0; i < playbackEngineArr.length; i++) {
      playbackCapabilitiesArr[i] = (playbackEngineArr[i]).getCapabilities();
    }
    return playbackCapabilitiesArr;
  }

  @Override
  public void postPositionEvent(long position, int trackType, long windowIndex) {
    // Carries the track type, position and window index in one task, which is dropped when the
    // dispatcher has no handler.
    EventDispatcher eventDispatcher = ((NextEpisode) this.target).dispatcher;
    Handler handler = eventDispatcher.handler;
    if (handler != null) {
      handler.post(new PositionTask(eventDispatcher, trackType, position,
          windowIndex, 1));
    }
  }
}
