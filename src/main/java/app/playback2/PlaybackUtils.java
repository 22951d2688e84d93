/*
 * Static helpers and a set of fixed-behaviour instance methods share one class here. The helpers
 * convert hex or UTF-8 text into ByteString values and turn a JSON byte payload into
 * DownloadMetadata through the optTrimmedString and optIntegerOrNull readers. Others route a
 * player launch, delete spanned text around an editor cursor, and create, configure and start a
 * MediaCodec. The largest part turns each track definition's sorted bitrates into a list of
 * bitrate checkpoints and builds fixed or adaptive track selections from them. Many instance
 * methods return constants, pass values through or throw NoSuchElementException, and the only
 * static state is the public instance field.
 */
package app.playback2;

import app.cache.util.CollectionUtils;
import app.cast.ui.ExternalLaunchTask;
import app.download.DownloadMetadata;
import app.download.NativeDownloadSubtitleMetadata;
import app.dispatch.CodecAdapter;
import app.dispatch.CodecCallback;
import app.dispatch.CodecConfiguration;
import app.dispatch.CodecInfo;
import app.dispatch.SqlCache;
import androidx.core.util.Preconditions;
import app.lift.util.AppHelpers;
import app.media.network.FixedTrackSelection;
import app.playback.PlayerPicker;
import app.playback3.InputConnectionWrapper;
import app.player.PlayerUtils;
import app.time.TimeMark;
import app.time.TimeSource;
import sqlite.SelectionState;
import sqlite.SqliteOpenHelper;

import app.trackselection.AdaptiveTrackSelection;
import app.trackselection.BaseTrackSelection;
import app.trackselection.TimeInterval;
import app.trackselection.TrackDefinition;
import app.trackselection.TrackSelection;
import app.bandwidth.BandwidthMeter;
import app.items.EmptyItemWindow;
import app.items.ItemWindow;
import app.items.MediaItemInfo;
import app.result.Failure;
import app.arrays.EnumListUtils;
import app.collections.MutableList;
import app.text.DeletableSpan;
import app.bytes.ByteString;
import app.bytes.DialogViews;
import app.bytes.Util;
import app.bytes.internal.DefaultsHolder;
import app.bytes.internal.HexDigits;
import app.collect.KeyOrdering;
import app.collect.ListBuilder;
import app.collect.MultimapImpl;
import app.collect.SectionData;
import app.collect.TrackGroupList;
import app.collect.UriList;
import app.collect.ValuesView;
import app.collect.CollectionFactory;
import app.media.TrackGroup;
import com.google.android.material.resources.MaterialResources;
import kotlin.jvm.internal.Intrinsics;
import app.host.HostActivity;
import app.details.DetailsLauncher;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.channel.ChannelSender;
import app.styleable.StyleableAttributes;
import sqlite.helper.SqliteOpenHelperImpl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Trace;
import android.text.Editable;
import android.text.Selection;
import android.view.Surface;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TimeSource through markNow, which reads the wall clock through java.time.Instant.
 */
public class PlaybackUtils implements TimeSource {
    public static PlaybackUtils instance;

    /**
     * True unless the entry name ends in ".class", compared ignoring case, so "Foo.CLASS" is also
     * rejected.
     */
    public static final boolean isNotClassFile(DialogViews x) {
        DialogViews n = DefaultsHolder.defaultViews;
        return !StringsKt.endsWith(x.getName(), ".class", true);
    }

    /**
     * Writes JSONObject.NULL for a null value so the key is still present; org.json's put removes
     * the key when given a plain null.
     */
    public static final void putOrNull(JSONObject json, String name, Object value) throws JSONException {
        json.put(name, value == null ? JSONObject.NULL : value);
    }

    // The attribute values are read and validated, but the returned object keeps none of them.
    public static PlaybackUtils createCalendarItemStyle(Context context, int styleResId) {
        // A zero style id is rejected before any attributes are read.
        Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray array = context.obtainStyledAttributes(styleResId, StyleableAttributes.calendarItemStyle);
        // Styleable indexes 0, 2, 1 and 3 become left, top, right and bottom in that order, so the
        // index order is not the Rect's order.
        int dimensionPixelOffset = array.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset1 = array.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset2 = array.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset3 = array.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset1, dimensionPixelOffset2, dimensionPixelOffset3);
        MaterialResources.getColorStateList(context, array, 4);
        MaterialResources.getColorStateList(context, array, 9);
        MaterialResources.getColorStateList(context, array, 7);
        array.getDimensionPixelSize(8, 0);
        GroupMapper.create(context, array.getResourceId(5, 0), array.getResourceId(6, 0), new AddTorrentBlock(0)).build();
        // The TypedArray must not be read after recycle, so every read comes first.
        array.recycle();
        PlaybackUtils style = new PlaybackUtils();
        // The insets are checked on the Rect copy after recycling; any negative one throws
        // IllegalArgumentException.
        Preconditions.checkArgumentNonnegative(rect.left);
        Preconditions.checkArgumentNonnegative(rect.top);
        Preconditions.checkArgumentNonnegative(rect.right);
        Preconditions.checkArgumentNonnegative(rect.bottom);
        return style;
    }

    public static MediaCodec createCodec(CodecConfiguration configuration) throws IOException {
        String name = ((CodecInfo) configuration.info).name;
        // The trace section covers only codec instantiation and is labelled with the codec name
        // from the configuration's CodecInfo.
        Trace.beginSection("createCodec:" + name);
        MediaCodec codec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return codec;
    }

    public static ByteString decodeHex(String hex) {
        // An odd length cannot form whole bytes and is rejected with the input echoed in the
        // message.
        if (hex.length() % 2 != 0) {
            String message = "Unexpected hex string: ".concat(hex);
            throw new IllegalArgumentException(message.toString());
        }
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair forms one byte as high digit shifted left 4 plus low digit; digit values 1
            // and 15 give 16 + 15 = 31.
            int high = HexDigits.digitValue(hex.charAt(pos)) << 4;
            bytes[i] = (byte) (HexDigits.digitValue(hex.charAt(pos + 1)) + high);
        }
        return new ByteString(bytes);
    }

    public static ByteString encodeUtf8(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        byte[] bytes = string.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        ByteString byteString = new ByteString(bytes);
        // Keeps the source string in utf8 next to the encoded bytes.
        byteString.utf8 = string;
        return byteString;
    }

    public static DownloadMetadata parsePlaylist(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Empty input returns null without trying to parse.
        if (data.length == 0) {
            return null;
        }
        Object result;
        try {
            // Bytes are decoded as UTF-8; malformed JSON throws and is caught below, also yielding
            // null.
            JSONObject json = new JSONObject(new String(data, Charsets.UTF_8));
            int index = 0;
            int playlistId = json.optInt("playlistId", 0);
            // A missing, zero or negative playlistId makes the whole record null.
            if (playlistId <= 0) {
                result = null;
            } else {
                String rawTitle = optTrimmedString("title", json);
                // Title, contentId and contentType become "" when absent, JSON null or blank; the
                // other optional strings stay null.
                String title = rawTitle == null ? "" : rawTitle;
                // A record without schemaVersion is read as version 4.
                int schemaVersion = json.optInt("schemaVersion", 4);
                String apiBaseUrl = optTrimmedString("apiBaseUrl", json);
                int franchiseId = json.optInt("franchiseId", 0);
                String rawContentId = optTrimmedString("contentId", json);
                String contentId = rawContentId == null ? "" : rawContentId;
                String rawContentType = optTrimmedString("contentType", json);
                String contentType = rawContentType == null ? "" : rawContentType;
                Integer favoriteType = optIntegerOrNull("favoriteType", json);
                String poster = optTrimmedString("poster", json);
                String year = optTrimmedString("year", json);
                Integer season = optIntegerOrNull("season", json);
                String episode = optTrimmedString("episode", json);
                String episodeTitle = optTrimmedString("episodeTitle", json);
                String quality = optTrimmedString("quality", json);
                String codec = optTrimmedString("codec", json);
                Integer audioTrack = optIntegerOrNull("audioTrack", json);
                String audioTitle = optTrimmedString("audioTitle", json);
                MutableList subtitles = CollectionUtils.newMutableList();
                JSONArray subtitleArray = json.optJSONArray("subtitles");
                // A missing or non-array "subtitles" value is treated as an empty list.
                if (subtitleArray == null) {
                    subtitleArray = new JSONArray();
                }
                int count = subtitleArray.length();
                for (; index < count; index++) {
                    JSONObject subtitleObject = subtitleArray.optJSONObject(index);
                    // Non-object entries and entries parseSubtitle returns null for are skipped,
                    // so one bad subtitle does not drop the record.
                    if (subtitleObject != null) {
                        NativeDownloadSubtitleMetadata subtitle = PlayerUtils.parseSubtitle(subtitleObject);
                        if (subtitle != null) {
                            subtitles.add(subtitle);
                        }
                    }
                }
                MutableList immutableSubtitles = CollectionUtils.toImmutable(subtitles);
                // Without createdAt the current time is used, so two parses of the same record can
                // differ here.
                long createdAt = json.optLong("createdAt", System.currentTimeMillis());
                result = new DownloadMetadata(schemaVersion, playlistId, franchiseId, contentId, contentType,
                        favoriteType, title, poster, year, season, episode, episodeTitle, quality, codec,
                        audioTrack, audioTitle, immutableSubtitles, createdAt, apiBaseUrl);
            }
        } catch (Throwable e) {
            // Any throwable, including runtime errors from subtitle parsing, is wrapped as a
            // Failure instead of propagating.
            result = AppHelpers.wrapFailure(e);
        }
        // A Failure maps to null, so callers see null for every rejected or unparsable input.
        return (DownloadMetadata) (result instanceof Failure ? null : result);
    }

    public static Path createLinePath(float x1, float y1, float x2, float y2) {
        // The path is open and holds a single segment from the first point to the second.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    // Deletes around the cursor only when the range touches a span; the range is widened to whole spans.
    public static boolean deleteSpannedRange(InputConnectionWrapper connection, Editable editable, int beforeLength,
            int afterLength, boolean inCodePoints) {
        // A null editable or a negative length returns false.
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a collapsed cursor is handled; a real selection or a missing cursor returns
            // false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int rangeEnd;
                if (inCodePoints) {
                    // Walk back over code points, failing on an unpaired surrogate.
                    int remainingBefore = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    beforeBlock: {
                        // Moves selectionStart back one char per step: a plain char uses one
                        // count, and a low surrogate uses one only with the high surrogate before
                        // it. For "a😀" with the cursor at 3 and beforeLength 1, the walk passes
                        // the low then the high surrogate and stops at 1.
                        if (selectionStart >= 0 && textLength >= selectionStart && remainingBefore >= 0) {
                            beforeLoop: while (true) {
                                int surrogateSeen = 0;
                                while (true) {
                                    if (remainingBefore == 0) {
                                        break beforeBlock;
                                    }
                                    if (--selectionStart < 0) {
                                        if (surrogateSeen != 0) {
                                            break beforeLoop;
                                        }
                                        // Running past the start with no pending surrogate clamps
                                        // to 0, so asking for more code points than exist reaches
                                        // the beginning.
                                        selectionStart = 0;
                                        break beforeBlock;
                                    }
                                    char ch = editable.charAt(selectionStart);
                                    if (surrogateSeen != 0) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            break beforeLoop;
                                        }
                                        remainingBefore--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingBefore--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(ch)) {
                                        // A high surrogate met first while walking backward has no
                                        // low surrogate after it and fails the walk.
                                        break beforeLoop;
                                    }
                                    surrogateSeen = 1;
                                }
                            }
                        }
                        // Reached on an unpaired surrogate or an out-of-range cursor; -1 marks
                        // failure.
                        selectionStart = -1;
                    }
                    // Walk forward over code points, failing on an unpaired surrogate.
                    int remainingAfter = Math.max(afterLength, 0);
                    rangeEnd = editable.length();
                    afterBlock: {
                        // Mirrors the backward walk: a high surrogate must be followed by a low
                        // one, and the pair counts once after advancing two chars.
                        if (selectionEnd >= 0 && rangeEnd >= selectionEnd && remainingAfter >= 0) {
                            afterLoop: while (true) {
                                int surrogateSeen = 0;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        rangeEnd = selectionEnd;
                                        break afterBlock;
                                    }
                                    if (selectionEnd >= rangeEnd) {
                                        if (surrogateSeen != 0) {
                                            break afterLoop;
                                        }
                                        // Running past the end keeps rangeEnd at the text length,
                                        // so a large afterLength reaches the end.
                                        break afterBlock;
                                    }
                                    char ch = editable.charAt(selectionEnd);
                                    if (surrogateSeen != 0) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            break afterLoop;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(ch)) {
                                        break afterLoop;
                                    }
                                    selectionEnd++;
                                    surrogateSeen = 1;
                                }
                            }
                        }
                        rangeEnd = -1;
                    }
                    // If either walk failed, nothing is deleted.
                    if (selectionStart == -1 || rangeEnd == -1) {
                        return false;
                    }
                } else {
                    // In char units the range is just clamped: cursor 5, beforeLength 10,
                    // afterLength 3 and length 6 give [0, 6].
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    rangeEnd = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Without any DeletableSpan in the range nothing is deleted and false is returned,
                // even for a non-empty range.
                DeletableSpan[] spans = editable.getSpans(selectionStart, rangeEnd, DeletableSpan.class);
                if (spans != null && spans.length > 0) {
                    for (DeletableSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // Widens the range to cover each span fully: cursor 8, beforeLength 1 and
                        // a span at [3, 8] delete [3, 8].
                        selectionStart = Math.min(spanStart, selectionStart);
                        rangeEnd = Math.max(spanEnd, rangeEnd);
                    }
                    // Span bounds are clamped to the text before deleting.
                    int start = Math.max(selectionStart, 0);
                    int end = Math.min(rangeEnd, editable.length());
                    // The batch edit wraps the delete so the input connection reports it as one
                    // change.
                    connection.beginBatchEdit();
                    editable.delete(start, end);
                    connection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    public static ByteString toByteString(byte[] bytes) {
        ByteString empty = ByteString.EMPTY;
        int length = bytes.length;
        // The range checked and copied is the whole array, offset 0 to its length.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        return new ByteString(EnumListUtils.copyOfRange(bytes, 0, length));
    }

    public static Integer optIntegerOrNull(String name, JSONObject json) {
        // Absent keys and JSON null give null; a present value that is not a number gives optInt's
        // fallback 0, while "12" gives 12.
        if (json.has(name) && !json.isNull(name)) {
            return json.optInt(name);
        }
        return null;
    }

    public static String optTrimmedString(String name, JSONObject json) {
        // Null for an absent key, JSON null or whitespace-only text; "  Title " gives "Title", and
        // a number such as 5 comes back as "5".
        if (json.has(name) && !json.isNull(name)) {
            String raw = json.optString(name);
            Intrinsics.checkNotNullExpressionValue(raw, "optString(...)");
            String trimmed = StringsKt.trim(raw).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }

    public static void launchPlayer(Context context, int showId, String apiBaseUrl, Integer episodeNumber,
            String imageUrl, boolean manuallySelected) {
        Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
        // The task is built first so the picker can run it later, or it runs at once.
        ExternalLaunchTask task = new ExternalLaunchTask(context, showId, apiBaseUrl, episodeNumber, imageUrl,
                manuallySelected, 0);
        // The picker appears only for a HostActivity with a non-blank apiBaseUrl and the
        // "external" flag set in "mobile_player_choice"; otherwise the task launches directly.
        if (context instanceof HostActivity && !StringsKt.isBlank(apiBaseUrl) && context.getApplicationContext()
                .getSharedPreferences("mobile_player_choice", 0).getBoolean("external", false)) {
            PlayerPicker.showPlayerPicker((HostActivity) context, showId, apiBaseUrl, episodeNumber, imageUrl, task);
            return;
        }
        task.launch();
    }

    public static void launchPlayerWithDefaults(Context context, int showId, String apiBaseUrl,
            Integer episodeNumber, String imageUrl, int defaultsMask) {
        // Bit 8 drops the episode number and bit 0x10 the image URL; a mask of 0x18 passes both as
        // null, and manuallySelected is passed as false.
        launchPlayer(context, showId, apiBaseUrl, (defaultsMask & 8) != 0 ? null : episodeNumber,
                (defaultsMask & 0x10) != 0 ? null : imageUrl, false);
    }

    public CodecAdapter create(CodecConfiguration configuration) throws IOException {
        try {
            MediaCodec codec = null;
            Exception failure;
            try {
                codec = createCodec(configuration);
                Trace.beginSection("configureCodec");
                Surface surface = (Surface) configuration.surface;
                // Flag value 8 is used only with no surface, a tunneling codec and SDK 35 or
                // later; otherwise 0.
                int flags = surface == null && ((CodecInfo) configuration.info).tunneling
                        && Build.VERSION.SDK_INT >= 35 ? 8 : 0;
                codec.configure((MediaFormat) configuration.format, surface, (MediaCrypto) configuration.crypto,
                        flags);
                Trace.endSection();
                Trace.beginSection("startCodec");
                codec.start();
                Trace.endSection();
                // The returned adapter receives the codec after it has been configured and
                // started.
                return new ChannelSender(codec, (CodecCallback) configuration.callback);
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = e;
            }
            // codec stays null when createCodec itself threw; otherwise the partly set-up codec is
            // released before the error goes on.
            if (codec != null) {
                codec.release();
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Passes any other throwable through unchanged despite the IOException-only signature.
            throw rethrow(undeclared);
        }
    }

    public long getLastSampleTime() {
        // Holds no samples, so asking for a time throws.
        throw new NoSuchElementException();
    }

    public TrackSelection[] createTrackSelections(TrackDefinition[] definitions, BandwidthMeter bandwidthMeter) {
        ArrayList builders = new ArrayList<>();
        for (int i = 0; i < definitions.length; i++) {
            TrackDefinition definition = definitions[i];
            // Only definitions with more than one track get a checkpoint builder, seeded with a
            // zero TimeInterval; null slots keep indexes aligned with definitions.
            if (definition != null && definition.tracks.length > 1) {
                SectionData builder = TrackGroupList.builder();
                builder.add(new TimeInterval(0L, 0L));
                builders.add(builder);
            } else {
                builders.add(null);
            }
        }
        int length = definitions.length;
        long[][] bitrates = new long[length][];
        for (int i = 0; i < definitions.length; i++) {
            TrackDefinition definition = definitions[i];
            if (definition == null) {
                bitrates[i] = new long[0];
            } else {
                int[] tracks = definition.tracks;
                bitrates[i] = new long[tracks.length];
                for (int j = 0; j < tracks.length; j++) {
                    int trackIndex = tracks[j];
                    long bitrate = definition.group.formats[trackIndex].bitrate;
                    long[] row = bitrates[i];
                    // An unknown bitrate of -1 counts as 0, so it sorts first.
                    if (bitrate == -1L) {
                        bitrate = 0L;
                    }
                    row[j] = bitrate;
                }
                Arrays.sort(bitrates[i]);
            }
        }
        int[] counts = new int[length];
        long[] minBitrates = new long[length];
        for (int i = 0; i < length; i++) {
            long[] sorted = bitrates[i];
            // Every definition starts at its lowest bitrate; definitions with no bitrates use 0.
            minBitrates[i] = sorted.length == 0 ? 0L : sorted[0];
        }
        // The first checkpoint records all minimum bitrates.
        AdaptiveTrackSelection.addCheckpoint(builders, minBitrates);
        // Orders selection indexes by the normalized log-bitrate midpoints between their tracks.
        app.collect.Preconditions.checkNonnegative(2, "expectedValuesPerKey");
        KeyOrdering ordering = KeyOrdering.INSTANCE;
        TreeMap map = new TreeMap<>(ordering);
        CollectionFactory collectionFactory = new CollectionFactory();
        MultimapImpl multimap = new MultimapImpl(map);
        multimap.collectionFactory = collectionFactory;
        for (int i = 0; i < length; i++) {
            long[] sorted = bitrates[i];
            // Only definitions with at least two bitrates have switch points to order.
            if (sorted.length > 1) {
                int valueCount = sorted.length;
                double[] logValues = new double[valueCount];
                int k = 0;
                while (true) {
                    long[] current = bitrates[i];
                    int currentLength = current.length;
                    double logValue = 0.0;
                    if (k >= currentLength) {
                        break;
                    }
                    long bitrate = current[k];
                    if (bitrate != -1L) {
                        logValue = Math.log(bitrate);
                    }
                    logValues[k] = logValue;
                    k++;
                }
                valueCount--;
                double logRange = logValues[valueCount] - logValues[0];
                int boundary = 0;
                while (boundary < valueCount) {
                    double prev = logValues[boundary];
                    boundary++;
                    double mid = (prev + logValues[boundary]) * 0.5;
                    // Each key is where the midpoint between neighbouring bitrates falls on the
                    // log range, from 0 to 1. Bitrates 100, 400 and 1600 give 0.25 and 0.75; equal
                    // bitrates give 1.0.
                    Double key = logRange == 0.0 ? 1.0 : (mid - logValues[0]) / logRange;
                    Integer boxedIndex = i;
                    Map buckets = multimap.map;
                    // Definitions whose midpoints share a key share a bucket; a new bucket is
                    // created on first use.
                    Collection bucket = (Collection) buckets.get(key);
                    if (bucket == null) {
                        Collection newBucket = multimap.createCollection();
                        if (!newBucket.add(boxedIndex)) {
                            throw new AssertionError("New Collection violated the Collection spec");
                        }
                        multimap.size++;
                        buckets.put(key, newBucket);
                        continue;
                    }
                    // The size grows only when the bucket reports the index as added.
                    if (bucket.add(boxedIndex)) {
                        multimap.size++;
                    }
                }
            }
        }
        Collection values = multimap.values;
        // The values view is created once and cached on the multimap.
        if (values == null) {
            values = new ValuesView(1, multimap);
            multimap.values = values;
        }
        // Indexes come out in key order, each definition appearing once per switch point it added.
        TrackGroupList indexes = TrackGroupList.copyOf(values);
        for (int i = 0; i < indexes.size(); i++) {
            int intValue = (Integer) indexes.get(i);
            // A definition with n bitrates appears n - 1 times here, so its count reaches at most
            // n - 1 and stays inside its sorted row.
            int nextIndex = ++counts[intValue];
            minBitrates[intValue] = bitrates[intValue][nextIndex];
            // A checkpoint is recorded after every single step up.
            AdaptiveTrackSelection.addCheckpoint(builders, minBitrates);
        }
        for (int i = 0; i < definitions.length; i++) {
            if (builders.get(i) != null) {
                // The last checkpoint doubles the top bitrate of adaptive definitions only; fixed
                // ones keep theirs.
                minBitrates[i] *= 2L;
            }
        }
        AdaptiveTrackSelection.addCheckpoint(builders, minBitrates);
        ListBuilder listBuilder = TrackGroupList.builder();
        for (int i = 0; i < builders.size(); i++) {
            ListBuilder element = (ListBuilder) builders.get(i);
            // Null builders become UriList.EMPTY so groups.get(i) lines up with definitions.
            listBuilder.add(element == null ? UriList.EMPTY : element.build());
        }
        UriList groups = listBuilder.build();
        TrackSelection[] selections = new TrackSelection[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            TrackDefinition definition = definitions[i];
            if (definition != null) {
                int[] tracks = definition.tracks;
                // A definition with no tracks leaves its slot null, as does a null definition.
                if (tracks.length != 0) {
                    BaseTrackSelection selection;
                    if (tracks.length == 1) {
                        // One track needs no adaptation and gets a FixedTrackSelection.
                        int[] singleTrack = {tracks[0]};
                        TrackGroup group = definition.group;
                        selection = new FixedTrackSelection(group, singleTrack, 0, 1);
                    } else {
                        TrackGroupList groupFormats = (TrackGroupList) groups.get(i);
                        long durationMs = 25000;
                        TrackGroup group = definition.group;
                        // Adaptive selections take the bandwidth meter, the values 10000 and 25000
                        // (twice) and this definition's checkpoint list.
                        selection = new AdaptiveTrackSelection(group, tracks, bandwidthMeter, 10000, durationMs,
                                durationMs, groupFormats);
                    }
                    selections[i] = selection;
                }
            }
        }
        return selections;
    }

    /**
     * Ignores the item.
     */
    public void onMediaItem(MediaItemInfo info) {}

    public void release() {}

    public long normalize(long time) {
        // Returns the time unchanged.
        return time;
    }

    public long getFirstSampleTime() {
        // Like getLastSampleTime, has no sample to report and throws.
        throw new NoSuchElementException();
    }

    public SqliteOpenHelper createHelper(SelectionState state) {
        // Each field is cast to the type the helper constructor needs; a field holding another
        // type throws ClassCastException.
        String name = (String) state.checkedIds;
        SqlCache cache = (SqlCache) state.listener;
        Context context = (Context) state.callbacks;
        boolean singleSelection = state.singleSelection;
        boolean pendingCheck = state.pendingCheck;
        return new SqliteOpenHelperImpl(context, name, cache, singleSelection, pendingCheck);
    }

    @Override
    public TimeMark markNow() {
        Instant instant = Instant.now();
        Intrinsics.checkNotNullExpressionValue(instant, "now(...)");
        TimeMark zero = TimeMark.ZERO;
        long epochSecond = instant.getEpochSecond();
        // The instant is passed as nanoseconds then epoch seconds, in that order.
        return DetailsLauncher.fromTime(instant.getNano(), epochSecond);
    }

    public boolean next() {
        // Reports no next element.
        return false;
    }

    public boolean isEmptyText(CharSequence text) {
        // Reports false for any text, empty or not.
        return false;
    }

    public ItemWindow createWindow(int startIndex, int endIndex) {
        // The indexes are ignored; the window is always empty.
        return new EmptyItemWindow();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, so the throwable is thrown as is; the RuntimeException
        // return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
